/*
 * Carries one interface reply: the status text, the payload kept as raw JSON text for a second
 * parse into a concrete type, the error text and an optional ScoreManage award.
 */
package com.draravex.o2o.model;

/**
 * 接口返回结果实体类：{"result":"success","data":…,"error":"…","scoreManage":{…}}
 */
public class Result {
    private String result;//"success" 为成功
    /**
     * data 可为对象、数组或数字，fastjson 把它原样保存为 JSON 文本，调用方再解析。
     */
    private String data;
    private String error;
    /**
     * Stays null when the reply holds no award object, so check it before reading the template or
     * score.
     */
    private ScoreManage scoreManage;//积分（游豆）奖励

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ScoreManage getScoreManage() {
        return scoreManage;
    }

    public void setScoreManage(ScoreManage scoreManage) {
        this.scoreManage = scoreManage;
    }
}
