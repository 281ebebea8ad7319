/*
 * Holds one package-private String field, aa, and no methods.
 */
package com.draravex.o2o.model;

/**
 * 地址信息实体类
 *
 */
public class Address {
    String aa;
}
