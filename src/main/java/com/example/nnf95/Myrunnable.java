/*
 * Holds two strings given at construction; its run method does nothing with them.
 */
package com.example.nnf95;

class Myrunnable implements Runnable {
    public String params;
    public String part;


    public Myrunnable(String data, String part) {
        params = data;
        this.part = part;
    }


    @Override
    public void run() {
    }


}
