/*
 * Carries a film name, session date, start time and price, and implements Parcelable so Android
 * can pass it between components. writeToParcel writes the four fields in one fixed order, and the
 * protected constructor reads them back in that same order.
 */
package com.elnenix.sdy.entity.moive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The movie order being paid. It reaches the pay screen as JSON text and goes on to the
 * result screen as a Parcelable.
 */
public class MoviePayEntity implements Parcelable {
    private String filmName;
    private String sessionDate;
    private String startTime;
    private double price;

    public MoviePayEntity() {
    }

    /**
     * Reads must match writeToParcel exactly; a new field must go in the same position in both, or
     * every later value is read from the wrong slot.
     */
    protected MoviePayEntity(Parcel in) {
        filmName = in.readString();
        sessionDate = in.readString();
        startTime = in.readString();
        price = in.readDouble();
    }

    /**
     * Android finds this by the name CREATOR, so it must stay public, static and final.
     */
    public static final Creator<MoviePayEntity> CREATOR = new Creator<MoviePayEntity>() {
        @Override
        public MoviePayEntity createFromParcel(Parcel in) {
            return new MoviePayEntity(in);
        }

        // Lets Parcel build typed arrays of this class.
        @Override
        public MoviePayEntity[] newArray(int size) {
            return new MoviePayEntity[size];
        }
    };

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filmName);
        dest.writeString(sessionDate);
        dest.writeString(startTime);
        dest.writeDouble(price);
    }
}
