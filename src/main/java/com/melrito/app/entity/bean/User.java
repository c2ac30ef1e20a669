package com.melrito.app.entity.bean;

/**
 * Placeholder row item: the change-record and malfunction lists only fill their adapters with empty
 * instances, so it has no fields yet.
 */
public class User {
}
