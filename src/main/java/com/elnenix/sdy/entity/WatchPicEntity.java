/*
 * Wraps a list of image records, each with ids, dates, an image URL and a deletion flag. Every
 * member only stores and returns values.
 */
package com.elnenix.sdy.entity;

import java.util.List;

public class WatchPicEntity {

      /**
       * Null until set. The getter returns the stored list itself rather than a copy.
       */
      private List<UrlArrayBean> urlArray;

      public List<UrlArrayBean> getUrlArray() {
        return urlArray;
      }

      public void setUrlArray(List<UrlArrayBean> urlArray) {
        this.urlArray = urlArray;
      }

      /**
       * This is a static nested class, so its instances need no enclosing WatchPicEntity.
       */
      public static class UrlArrayBean {
        private int id;
        private long updateDate;
        private long createDate;
        private int evalId;
        private String dimgUrl;
        /**
         * Nothing here filters entries by isDel. Readers that want to skip flagged entries must
         * check isIsDel themselves.
         */
        private boolean isDel;
        private int key;

        public int getId() {
          return id;
        }

        public void setId(int id) {
          this.id = id;
        }

        public long getUpdateDate() {
          return updateDate;
        }

        public void setUpdateDate(long updateDate) {
          this.updateDate = updateDate;
        }

        public long getCreateDate() {
          return createDate;
        }

        public void setCreateDate(long createDate) {
          this.createDate = createDate;
        }

        public int getEvalId() {
          return evalId;
        }

        public void setEvalId(int evalId) {
          this.evalId = evalId;
        }

        public String getDimgUrl() {
          return dimgUrl;
        }

        public void setDimgUrl(String dimgUrl) {
          this.dimgUrl = dimgUrl;
        }

        public boolean isIsDel() {
          return isDel;
        }

        public void setIsDel(boolean isDel) {
          this.isDel = isDel;
        }

        public int getKey() {
          return key;
        }

        public void setKey(int key) {
          this.key = key;
        }
      }

}
