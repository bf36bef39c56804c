package com.selbelia;

import android.graphics.Bitmap;

/**
 * Title: Cache
 * Description: 缓存管理器接口定义
 */
public interface Cache {

    /**
     * 存入值
     *
     * @param key 键
     * @param v   值
     */
    public void put(String key, Object v);

    /**
     * Each getter reads a value stored by put under the same key.
     */
    public Object getObject(String key);

    public Bitmap getBitmap(String key);

    /**
     * The declared return type is Object, so callers must cast the result to String.
     */
    public Object getString(String key);

    public Double getDouble(String key);

    public Float getFloat(String key);

    public Long getLong(String key);

    public Integer getInt(String key);

    public Boolean getBoolean(String key);

    public byte[] getBytes(String key);

    /**
     * 移除
     *
     * @param key 键
     */
    public void remove(String key);

    /**
     * 清空
     */
    public void clear();

}
