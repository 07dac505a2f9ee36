/*
 * Static helpers for displaying courses. They map a level code to its label, pick the first of
 * several comma-joined image URLs, split comma-joined text into parts, and build the three default
 * status tabs used by the lesson pager.
 */
package com.renmera.privatecoach.util;

import com.renmera.privatecoach.bean.PTClassStatusBean;

import java.util.ArrayList;
import java.util.List;

public class CourseUtils {
    public static final String COURSELEVEL_LOW  = "0";
    public static final String COURSELEVEL_MEDIUM  = "1";
    public static final String COURSELEVEL_HIGH  = "2";

    /**
     * 获取课程等级
     * @param level 0 低阶  1中阶  2高阶
     */
    public static String getCourseLevel(String level){
        String courseLevel = "";

        // A switch on a String throws NullPointerException for a null level. Any code other than
        // "0", "1" or "2" returns "".
        switch (level) {
            case COURSELEVEL_LOW:
                courseLevel = "低阶";
                break;

            case COURSELEVEL_MEDIUM:
                courseLevel = "中阶";
                break;

            case COURSELEVEL_HIGH:
                courseLevel = "高阶";

                break;
        }

        return courseLevel;
    }

    /**
     * 获取课程封面图片
     * @param url  格式如下：  "imgA,imgB"  就取 imgA
     * @return
     */
    public static String getImageUrl(String url){
        String realUrl = "";
        // Only the part before the first comma is kept, so "imgA,imgB" gives "imgA". A string
        // without a comma is returned as it is.
        if(url.contains(",")){
            String[] strArr = url.split("\\,");
            realUrl = strArr[0];
        }else{
            realUrl = url;
        }
        return realUrl;
    }

    /**
     * 获取课程内容里面的列表
     * @param str  格式如下：  "str1,str2,str3"  就取 str1,str2,str3
     * @return
     */
    public static String[] getStrArr(String str){
        String[] arr;
        if(str.contains(",")){
            // split keeps empty middle parts but drops trailing ones: "a,,b" gives three parts,
            // "a,b," gives two.
            arr = str.split("\\,");
        }else{
            // Text without a comma, including "", becomes a one-element array instead of going
            // through split.
            arr = new String[]{str};
        }
        return arr;
    }

    /**
     * Builds a new list on each call, with statuses "0", "1" and "2" in that order. Only the first
     * tab is flagged "1", which makes it the one the pager opens on.
     */
    public static List<PTClassStatusBean> getTabList(){
        PTClassStatusBean ctsb0 = new PTClassStatusBean();
        ctsb0.setSelected("1");
        ctsb0.setStatus("0");
        ctsb0.setStatusDesc("全部");

        PTClassStatusBean ctsb1 = new PTClassStatusBean();
        ctsb1.setSelected("0");
        ctsb1.setStatus("1");
        ctsb1.setStatusDesc("待完成");

        PTClassStatusBean ctsb2 = new PTClassStatusBean();
        ctsb2.setSelected("0");
        ctsb2.setStatus("2");
        ctsb2.setStatusDesc("已完成");

        List<PTClassStatusBean> list = new ArrayList<>();
        list.add(ctsb0);
        list.add(ctsb1);
        list.add(ctsb2);
        return list;
    }
}
