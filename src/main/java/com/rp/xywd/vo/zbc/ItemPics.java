/*
 * Declares an empty serializable type with no fields or behavior.
 */
package com.rp.xywd.vo.zbc;

import java.io.Serializable;

public class ItemPics implements Serializable{
}
