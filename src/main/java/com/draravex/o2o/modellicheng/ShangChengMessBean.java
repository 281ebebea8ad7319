/*
 * One notice filled by Gson. read_status is the only field with a setter, so it is the only one
 * code can change after parsing.
 */
package com.draravex.o2o.modellicheng;

/**
 * 商城通知（Gson 解析，字段名即 JSON 键）
 */
public class ShangChengMessBean {
    /**
     * Text, not a boolean, so compare it with "false".equals(...).
     */
    private String read_status;//"false" 为未读
    private String notice_id;
    private String notice_title;
    private String notice_content;

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }
}
