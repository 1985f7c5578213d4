package com.example.nnf95;

/**
 * One request to the contact service: its title, the server's request id, and the text sent.
 */
public class contactReq {
    private String title, id, request;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRequest() { return request; }
    public void setRequest(String request) { this.request = request; }
}
