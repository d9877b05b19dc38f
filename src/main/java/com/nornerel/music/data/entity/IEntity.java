package com.nornerel.music.data.entity;

/**
 * DataEntity基类
 */
public interface IEntity {
}
