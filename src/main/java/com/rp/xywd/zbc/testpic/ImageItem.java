/*
 * Serializable record of one image: its id, thumbnail and full-size paths, and a selection flag.
 */
package com.rp.xywd.zbc.testpic;

import java.io.Serializable;

public class ImageItem implements Serializable{  
    public String imageId;      //图片的ID  
    public String thumbnailPath;    //图片的缩略图路径  
    public String imagePath;    //图片的原图路径  
    public boolean isSelected = false;  //选下面那个选项时用到
}
