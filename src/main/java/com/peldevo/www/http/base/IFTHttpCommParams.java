/*
 * Supplies the params that FTRetrofit merges into every body creatService builds.
 */
package com.peldevo.www.http.base;

import java.util.Map;

/**
 * 每次请求附带的公共参数
 */
public interface IFTHttpCommParams {
    Map<String, Object> getParams();
}
