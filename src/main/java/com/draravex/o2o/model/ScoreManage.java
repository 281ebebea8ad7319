/*
 * Describes a points award: the text template to show and the amount. The amount is boxed, so it
 * can be null when absent.
 */
package com.draravex.o2o.model;

/**
 * 积分奖励实体类
 */
public class ScoreManage {
    private String template;//提示模板，可含 <youdou>
    private Integer score;//奖励的游豆数

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
