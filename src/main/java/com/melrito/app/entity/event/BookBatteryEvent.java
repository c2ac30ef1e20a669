/*
 * Event object carrying one nullable Boolean named book, which can be read and replaced through
 * its getter and setter.
 */
package com.melrito.app.entity.event;

public class BookBatteryEvent {
    private Boolean book;

    public BookBatteryEvent(Boolean book) {
        this.book = book;
    }

    public Boolean getBook() {
        return book;
    }

    public void setBook(Boolean book) {
        this.book = book;
    }
}
