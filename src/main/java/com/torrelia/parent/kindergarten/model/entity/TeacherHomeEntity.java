/*
 * Empty class; it declares no fields or methods of its own.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class TeacherHomeEntity {
}
