package com.belvaza.rest.entities;

import java.io.Serializable;

/**
 * 网络图片显示基类
 */
public interface INetImageItem extends Serializable {
}
