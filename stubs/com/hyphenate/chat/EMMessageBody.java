// Stand-in for the Hyphenate (Easemob) IM SDK (the served io.hyphenate:hyphenate-chat 3.9.2 lacks
// EMOptions.setGCMNumber and needs native libraries):
// the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
