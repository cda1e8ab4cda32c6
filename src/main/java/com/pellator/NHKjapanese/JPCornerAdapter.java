/*
 * Shows a list of lessons as cards, each with a thumbnail chosen by list position, a lesson id,
 * and a short preview of the lesson's tip. The stored tip text is encoded, so binding drops its
 * first five characters, Base64-decodes the rest as UTF-8, strips a few HTML entities and break
 * tags, and keeps the first two sentences. The raw tip title and encoded content are also written
 * into the row's views. Tapping the thumbnail reads them back and passes them to the detail
 * screen.
 */
package com.pellator.NHKjapanese;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class JPCornerAdapter extends RecyclerView.Adapter<JPCornerAdapter.MyViewHolder> {
    private List<Lesson> lessonList;
    Context ctx;
    /**
     * Thumbnails are matched to rows by position, so the lesson list must hold at most 50 entries.
     */
    public Integer[] mThumbIds = {
            R.drawable.pic_l01_l, R.drawable.pic_l02_l,
            R.drawable.pic_l03_l, R.drawable.pic_l04_l,
            R.drawable.pic_l05_l, R.drawable.pic_l06_l,
            R.drawable.pic_l07_l, R.drawable.pic_l08_l,
            R.drawable.pic_l09_l, R.drawable.pic_l10_l,
            R.drawable.pic_l11_l, R.drawable.pic_l12_l,
            R.drawable.pic_l13_l, R.drawable.pic_l14_l,
            R.drawable.pic_l15_l, R.drawable.pic_l16_l,
            R.drawable.pic_l17_l, R.drawable.pic_l18_l,
            R.drawable.pic_l19_l, R.drawable.pic_l20_l,
            R.drawable.pic_l21_l, R.drawable.pic_l22_l,
            R.drawable.pic_l23_l, R.drawable.pic_l24_l,
            R.drawable.pic_l25_l, R.drawable.pic_l26_l,
            R.drawable.pic_l27_l, R.drawable.pic_l28_l,
            R.drawable.pic_l29_l, R.drawable.pic_l30_l,
            R.drawable.pic_l31_l, R.drawable.pic_l32_l,
            R.drawable.pic_l33_l, R.drawable.pic_l34_l,
            R.drawable.pic_l35_l, R.drawable.pic_l36_l,
            R.drawable.pic_l37_l, R.drawable.pic_l38_l,
            R.drawable.pic_l39_l, R.drawable.pic_l40_l,
            R.drawable.pic_l41_l, R.drawable.pic_l42_l,
            R.drawable.pic_l43_l, R.drawable.pic_l44_l,
            R.drawable.pic_l45_l, R.drawable.pic_l46_l,
            R.drawable.pic_l47_l, R.drawable.pic_l48_l,
            R.drawable.pic_l49_l, R.drawable.pic_l50_l
    };

    public class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView post_image;
        protected TextView txtId;
        protected TextView txtCases;
        protected TextView txtTipTitle;
        protected TextView txtTipContent;

        public MyViewHolder(View view) {
            super(view);
            post_image = (ImageView) view.findViewById(R.id.post_image);
            txtId = (TextView) view.findViewById(R.id.id);
            txtCases = (TextView) view.findViewById(R.id.cases);
            txtTipTitle = (TextView) view.findViewById(R.id.tip_title);
            txtTipContent = (TextView) view.findViewById(R.id.tip_content);
        }
    }

    public JPCornerAdapter(List<Lesson> lessonList, Context ctx) {
        this.lessonList = lessonList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpcorner_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The tip content must be at least five characters long, or substring(5) throws.
        Lesson lesson = lessonList.get(position);
        holder.post_image.setImageResource(mThumbIds[position]);
        holder.txtId.setText(lesson.getID());
        String txtTipContent = lesson.getTipContent().substring(5);
        byte[] data2 = Base64.decode(txtTipContent, Base64.DEFAULT);
        try {
            txtTipContent = new String(data2, "UTF-8");
            txtTipContent = txtTipContent.replace("&amp;quot;", "\"");
            txtTipContent = txtTipContent.replace("&quot;", "\"");
            txtTipContent = txtTipContent.replace("</br>", "");
            txtTipContent = txtTipContent.replace("<br>", "");

            // Keep only the first two sentences as a preview; a shorter tip is kept whole.
            int end = txtTipContent.indexOf(".", txtTipContent.indexOf(".")+1);
            if (end >= 0) {
                txtTipContent = txtTipContent.substring(0,end+1);
            }
            holder.txtCases.setText(txtTipContent);
        } catch (UnsupportedEncodingException e) {
            // If decoding to UTF-8 fails, the preview is not set and keeps whatever text the row
            // showed before.
            e.printStackTrace();
        }

        holder.txtTipTitle.setText(lesson.getTipTitle());
        // The raw encoded content goes into this view so the click handler can pass it on
        // unchanged; the detail screen decodes it itself.
        holder.txtTipContent.setText(lesson.getTipContent());

        // Detail Activity
        holder.post_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ctx, JPCornerDetailActivity.class);
                // Values are read from the row's views at click time, so they match the lesson
                // bound to the row now.
                i.putExtra("txtId", holder.txtId.getText().toString());
                i.putExtra("txtTipTitle", holder.txtTipTitle.getText().toString());
                i.putExtra("txtTipContent", holder.txtTipContent.getText().toString());
                ctx.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lessonList.size();
    }
}
