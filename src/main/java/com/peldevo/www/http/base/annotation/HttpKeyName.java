/*
 * Gives a service-method parameter its key in the JSON body. Runtime retention lets FTRetrofit
 * read it through reflection when the proxy is called.
 */
package com.peldevo.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数在请求体中的key
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HttpKeyName {
    String value();
}
