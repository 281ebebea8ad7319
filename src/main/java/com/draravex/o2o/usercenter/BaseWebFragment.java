package com.draravex.o2o.usercenter;

/**
 * Base of the web tabs that MainActivity keeps as PayWebFragment (PersonCenterFragment).
 */
public abstract class BaseWebFragment extends PayWebFragment {
}
