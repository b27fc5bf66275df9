/*
 * Groups one photo album's images with its name and image count.
 */
package com.rp.xywd.zbc.testpic;

import java.util.List;

public class ImageBucket {  
    public int count = 0;  //相册里有多少照片
    public String bucketName;   //相册名字
    public List<ImageItem> imageList;   //相册里每张图片的实体类
  
}
