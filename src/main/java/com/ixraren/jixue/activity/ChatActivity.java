/*
 * Adds nothing to ChatActivity2; all behaviour is inherited from it.
 */
package com.ixraren.jixue.activity;

public class ChatActivity extends ChatActivity2 {

}
