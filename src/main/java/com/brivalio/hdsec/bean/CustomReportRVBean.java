/*
 * Row models for a list: BaseRVBean tags each row with an int view type, and Data is a row of type
 * 3 holding a value, a label and two color ints.
 */
package com.brivalio.hdsec.bean;

public class CustomReportRVBean {

    public static class BaseRVBean {
        public int type = 0;//0: textView 各种单独控件一个Item 只要是用到多选--两个以上的 都要一个ITem处理对应的数据

        public BaseRVBean(int type) {
            super();
            this.type = type;
        }
    }

    public static class Data extends BaseRVBean {
        public String data; //数据
        public String name; //显示名称
        public int bgColor; //背景颜色
        public int tvColor; //文字颜色

        public Data(String data, String name, int bgColor, int tvColor) {
            // Fixed at 3, so every Data row reports the same view type.
            super(3);
            this.data = data;
            this.name = name;
            this.bgColor = bgColor;
            this.tvColor = tvColor;
        }
    }
}
