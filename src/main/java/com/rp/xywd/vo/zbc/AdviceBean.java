package com.rp.xywd.vo.zbc;

/**
 * 意见反馈
 */
public class AdviceBean {

}
