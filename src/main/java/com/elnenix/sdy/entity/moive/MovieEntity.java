/*
 * Models one movie ticket order as an order number plus three nested parts: the session, the
 * screen with its cinema, and the ticket order. Each part is a static nested bean, so an empty
 * MovieEntity has all three parts null. Callers must check each part before reading a deeper field
 * such as getScreen().getCinema().getCinemaName().
 */
package com.elnenix.sdy.entity.moive;

/**
 * A movie ticket order.
 */
public class MovieEntity {
    private String orderNo;
    private SessionsBean sessions;
    private ScreenBean screen;
    private TicketOrderBean ticketOrder;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public SessionsBean getSessions() {
        return sessions;
    }

    public void setSessions(SessionsBean sessions) {
        this.sessions = sessions;
    }

    public ScreenBean getScreen() {
        return screen;
    }

    public void setScreen(ScreenBean screen) {
        this.screen = screen;
    }

    public TicketOrderBean getTicketOrder() {
        return ticketOrder;
    }

    public void setTicketOrder(TicketOrderBean ticketOrder) {
        this.ticketOrder = ticketOrder;
    }

    public static class SessionsBean {
        /**
         * Held as text rather than boolean, so the getter is getIsPlay and callers compare
         * strings.
         */
        private String isPlay;
        /**
         * sessionDate and startTime stay as separate strings; joining them into one point in time
         * is left to callers.
         */
        private String sessionDate;
        private String startTime;
        private String screenType;

        public String getIsPlay() {
            return isPlay;
        }

        public void setIsPlay(String isPlay) {
            this.isPlay = isPlay;
        }

        public String getSessionDate() {
            return sessionDate;
        }

        public void setSessionDate(String sessionDate) {
            this.sessionDate = sessionDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getScreenType() {
            return screenType;
        }

        public void setScreenType(String screenType) {
            this.screenType = screenType;
        }
    }

    /**
     * Holds the screen name plus the cinema that owns it, nested one level further.
     */
    public static class ScreenBean {
        private String screenName;
        private CinemaBean cinema;

        public String getScreenName() {
            return screenName;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public CinemaBean getCinema() {
            return cinema;
        }

        public void setCinema(CinemaBean cinema) {
            this.cinema = cinema;
        }

        /**
         * Keeps only the cinema name.
         */
        public static class CinemaBean {
            private String cinemaName;

            public String getCinemaName() {
                return cinemaName;
            }

            public void setCinemaName(String cinemaName) {
                this.cinemaName = cinemaName;
            }
        }
    }

    public static class TicketOrderBean {
        /**
         * Seats are held as one string, not a list, so any per-seat handling needs the caller to
         * split it.
         */
        private String seats;
        private String ticketCode;
        /**
         * Text like isPlay, with the getter getIsUsed.
         */
        private String isUsed;

        public String getSeats() {
            return seats;
        }

        public void setSeats(String seats) {
            this.seats = seats;
        }

        public String getTicketCode() {
            return ticketCode;
        }

        public void setTicketCode(String ticketCode) {
            this.ticketCode = ticketCode;
        }

        public String getIsUsed() {
            return isUsed;
        }

        public void setIsUsed(String isUsed) {
            this.isUsed = isUsed;
        }
    }
}
