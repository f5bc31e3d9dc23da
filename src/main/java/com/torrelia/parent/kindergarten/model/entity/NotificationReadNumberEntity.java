/*
 * Splits a notification's recipients into read and unread Person lists; each Person's id and
 * username start as empty strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class NotificationReadNumberEntity {
    public ArrayList<Person> read;
    public ArrayList<Person> unread;

    public class Person {
        public String id = "";
        public String username = "";
    }
}
