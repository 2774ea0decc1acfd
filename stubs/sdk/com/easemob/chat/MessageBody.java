package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls.
 * Nothing logs in: sends fail, conversations are empty.
 */
public abstract class MessageBody {
}
