/*
 * Lists movie ticket orders as RecyclerView rows, filling each row from a MovieEntity's screen,
 * session and ticket order parts. onCreateViewHolder records the parent's context, which
 * onBindViewHolder later needs for colours, so binding relies on RecyclerView creating a holder
 * before it binds one. Row values pass through adapter-level fields rather than locals, so values
 * from one row can still sit in those fields when the next row is bound. Each holder sends taps to
 * the OnItemClickListener it was given when it was created.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.moive.MovieEntity;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class MovieTicketAdapter extends RecyclerView.Adapter<MovieTicketAdapter.MovieTicketHolder> {

    /**
     * The constructor replaces this with the caller's list by reference, and nothing checks it for
     * null, so getItemCount needs a non-null list.
     */
    private ArrayList<MovieEntity> orderEntities = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * These values live on the adapter, not on each row; a row whose bean is null clears the ones
     * it shows.
     */
    String sessionDate;
    String  startTime ;
    /**
     * Set only when a row has a screen; a row without one leaves the value from the previously
     * bound row.
     */
    String screenName="";
    String screenType;
    String language;
    String seats;
    private String ticketCode = "";
    private String isUsed = "";



    /**
     * The context is not taken here; it is first set when RecyclerView calls onCreateViewHolder.
     */
    public MovieTicketAdapter(ArrayList<MovieEntity> orderEntities) {

        this.orderEntities = orderEntities;
    }

    /**
     * Holders copy the listener when they are constructed, so set it before the list is first laid
     * out.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MovieTicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_movie_ticket, parent, false);
        return new MovieTicketHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MovieTicketHolder holder, int position) {

        // Any exception thrown while binding is caught and ignored. The row then keeps whatever
        // text was set before the failing step, including text left from an earlier row this
        // holder showed.
        try {
            MovieEntity entity = orderEntities.get(position);
            // This line runs before the null checks below, so it checks screen and cinema itself.
            holder.tv_movie_title.setText(entity.getScreen() != null && entity.getScreen().getCinema() != null
                    ? entity.getScreen().getCinema().getCinemaName() : "");

            MovieEntity.SessionsBean sessions = entity.getSessions();
            MovieEntity.    ScreenBean screen = entity.getScreen();
            MovieEntity.TicketOrderBean ticketOrder = entity.getTicketOrder();

            // A missing session blanks the date, time and play-state text. A present one reads the
            // date, time, screen type and play state from it.
            if (sessions!=null) {
                sessionDate = entity.getSessions().getSessionDate();
                startTime = entity.getSessions().getStartTime();
                screenType = entity.getSessions().getScreenType();
                String isPlay = entity.getSessions().getIsPlay();
                // isPlay "0" marks the session as not yet shown and "1" as shown. Any other value
                // clears the text.
                if ("0".equalsIgnoreCase(isPlay)){
                    holder.tv_isplay.setText("未放映");
                    // The colour lookup uses the context captured in onCreateViewHolder.
                    holder.tv_isplay.setTextColor(context.getResources().getColor(R.color.color3e));
                }else if ("1".equalsIgnoreCase(isPlay)){
                    holder.tv_isplay.setText("已放映");
                    holder.tv_isplay.setTextColor(context.getResources().getColor(R.color.colora4));
                }else {
                    holder.tv_isplay.setText("");
                }
            }else {
                sessionDate = "";
                startTime = "";
                holder.tv_isplay.setText("");
            }

            if (screen!=null) {
                screenName = entity.getScreen().getScreenName();
            }

            // Without a ticket order, seats, code and use state become empty strings. The code
            // label then shows with nothing after it, and the use-state check below takes its else
            // branch.
            if (ticketOrder!=null) {
                seats = entity.getTicketOrder().getSeats();
                ticketCode = entity.getTicketOrder().getTicketCode();
                isUsed = entity.getTicketOrder().getIsUsed();
            }else {
                seats = "";
                ticketCode = "";
                isUsed = "";
            }
             // A null field prints as the text "null", for example "null null" for a session
             // without date and time.
             holder.tv_movie_info.setText( sessionDate+" "+startTime);
             holder.tv_choose_sit.setText("" +seats);
             holder.tv_juanma.setText("劵码:" + ticketCode);
            // Only the exact string "0" chooses the first label. An empty string from a missing
            // order, null or any other value gets the second.
            if ("0".equals(isUsed)) {
                holder.tv_ticket_user.setText("未使用");
            } else {
                holder.tv_ticket_user.setText("已使用");
            }
            }catch(Exception e){

            }



    }

    @Override
    public int getItemCount() {
        // The count equals the list size at call time, so the caller must notify the adapter after
        // changing the shared list.
        return orderEntities.size();
    }

    /**
     * Looks up the row's text views once, at construction, and forwards taps only when it was
     * given a listener.
     */
    class  MovieTicketHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_movie_title;
        private TextView tv_movie_info;
        private TextView tv_isplay;
        private TextView tv_choose_sit;
        private TextView tv_juanma;
        private TextView tv_ticket_user;

        private ImageView img;
        private OnItemClickListener onItemClick;

        public MovieTicketHolder(View view, OnItemClickListener onItemClick) {
            super(view);
            tv_movie_title = (TextView) view.findViewById(R.id.tv_movie_title);
            tv_movie_info = (TextView) view.findViewById(R.id.tv_movie_info);
            tv_isplay = (TextView) view.findViewById(R.id.tv_isplay);
            tv_choose_sit = (TextView) view.findViewById(R.id.tv_choose_sit);
            tv_juanma=(TextView)view.findViewById(R.id.tv_juanma);
            tv_ticket_user=(TextView)view.findViewById(R.id.tv_ticket_user);
            this.onItemClick = onItemClick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder built while no listener was set ignores taps.
            if (onItemClick!=null) {
                onItemClick.onItemClick(v, getPosition()-1);
            }
        }
    }
}
