/*
 * Pairs one question id with the chosen option ids, both strings.
 */
package com.brivalio.hdsec.bean;

/**
 * 错题的实体类
 */
public class WrongDataBean {

    public String question_id;// 问题编号
    public String question_option_ids;// 用户所选多个个答案号集合
}
