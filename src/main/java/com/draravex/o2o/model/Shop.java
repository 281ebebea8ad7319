package com.draravex.o2o.model;

/**
 * 推荐商品，即发帖商品 Commodity
 */
public class Shop extends Commodity {
}
