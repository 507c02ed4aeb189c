package com.brivalio.hdsec.bean;

public class ContactPerson {

    /**
     * The DB marks show which fields are stored locally.
     */
    public String id;//联系人Id,由服务器端统一发送  DB
    public String name;//联系人姓名   DB
    /**
     * Derived from name on the client and used for sorting.
     */
    public String pinyin;//扩展字段 name 拼音  DB
    public String tel;//联系人电话   DB
    public String department; //所在部门    DB
    public String title;//职位   DB
    public String orgname;//隶属组织  DB
    /**
     * The index letter used to group the sorted list.
     */
    public String sortletter;//扩展字段,用于排序DB
    public String imgpath;  //头像   DB
    /**
     * "1" means male and "0" means female.
     */
    public String sex;//扩展字段   联系人 employee_sex    1 男 0 女   DB

}
