/*
 * Empty concrete base for data entities that adds nothing to IEntity.
 */
package com.nornerel.music.data.entity;

public class Entity implements IEntity {
}
