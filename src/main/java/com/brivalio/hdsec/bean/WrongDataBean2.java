/*
 * Groups user, customer, task and exercise ids with the answer numbers, all public strings that
 * default to null.
 */
package com.brivalio.hdsec.bean;

public class WrongDataBean2 {
    /**
     * 用户编号
     */
    public String userId;
    /**
     * 客户编号
     */
    public String customerId;
    /**
     * 任务编号
     */
    public String taskId;
    /**
     * 试题集合编号
     */
    public String exercisesId;
    /**
     * 用户所做答案号
     */
    public String chooseNo;
}
