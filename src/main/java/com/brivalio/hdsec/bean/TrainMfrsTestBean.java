package com.brivalio.hdsec.bean;

/**
 * One answer of a manufacturer training quiz, as sent to the server.
 */
public class TrainMfrsTestBean {
    public String exercisesId;
    public String chooseNo;
    public String customerId;
    public String userId;
    public String taskId;
}
