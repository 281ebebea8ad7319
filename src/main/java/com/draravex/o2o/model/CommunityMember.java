package com.draravex.o2o.model;

/**
 * 社区会员实体类
 */
public class CommunityMember {
}
