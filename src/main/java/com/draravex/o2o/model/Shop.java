package com.draravex.o2o.model;

/**
 * 推荐商品，即发帖商品 Ca
 */
public class Shop extends Ca {
}
