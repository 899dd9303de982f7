/*
 * Pairs a message id with the nested message itself. The id and the nested object are set
 * separately, and nothing keeps them in step.
 */
package com.elnenix.sdy.entity;

/**
 * A message as delivered to one user.
 */
public class MessageRefCustomer {
    /**
     * messageId is a primitive int and reads 0 until set.
     */
    private int messageId;
    /**
     * message may be null, in which case getMessage().getTitle() throws NullPointerException.
     */
    private MessageBean message;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public static class MessageBean {
        private String title;
        private String content;
        /**
         * createDate is a long that reads 0 when unset; this class fixes no time unit.
         */
        private long createDate;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }
    }
}
