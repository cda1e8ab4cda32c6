/*
 * Shows a list of Lesson objects as RecyclerView rows and opens LessonDetailActivity when a row's
 * image is tapped. Each row copies every lesson field into its own TextView. The click listener
 * reads those texts back and passes each one as a string extra, under the key names that
 * LessonDetailActivity reads. Thumbnails come from a fixed array indexed by adapter position, not
 * from the lesson itself.
 */
package com.pellator.NHKjapanese;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LessonsAdapter extends RecyclerView.Adapter<LessonsAdapter.MyViewHolder> {

    private List<Lesson> lessonList;
    Context ctx;
    /**
     * Holds 50 thumbnails matched by position, so position i shows entry i; the list must have at
     * most 50 lessons, in the same order as the pictures, or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    public Integer[] mThumbIds = {R.drawable.pic_l01_l, R.drawable.pic_l02_l, R.drawable.pic_l03_l,
            R.drawable.pic_l04_l, R.drawable.pic_l05_l, R.drawable.pic_l06_l, R.drawable.pic_l07_l, R.drawable.pic_l08_l,
            R.drawable.pic_l09_l, R.drawable.pic_l10_l, R.drawable.pic_l11_l, R.drawable.pic_l12_l, R.drawable.pic_l13_l,
            R.drawable.pic_l14_l, R.drawable.pic_l15_l, R.drawable.pic_l16_l, R.drawable.pic_l17_l, R.drawable.pic_l18_l,
            R.drawable.pic_l19_l, R.drawable.pic_l20_l, R.drawable.pic_l21_l, R.drawable.pic_l22_l, R.drawable.pic_l23_l,
            R.drawable.pic_l24_l, R.drawable.pic_l25_l, R.drawable.pic_l26_l, R.drawable.pic_l27_l, R.drawable.pic_l28_l,
            R.drawable.pic_l29_l, R.drawable.pic_l30_l, R.drawable.pic_l31_l, R.drawable.pic_l32_l, R.drawable.pic_l33_l,
            R.drawable.pic_l34_l, R.drawable.pic_l35_l, R.drawable.pic_l36_l, R.drawable.pic_l37_l, R.drawable.pic_l38_l,
            R.drawable.pic_l39_l, R.drawable.pic_l40_l, R.drawable.pic_l41_l, R.drawable.pic_l42_l, R.drawable.pic_l43_l
            , R.drawable.pic_l44_l, R.drawable.pic_l45_l, R.drawable.pic_l46_l, R.drawable.pic_l47_l, R.drawable.pic_l48_l
            , R.drawable.pic_l49_l, R.drawable.pic_l50_l
    };


    public LessonsAdapter(List<Lesson> lessonList, Context ctx) {
        // The list is kept by reference, and getItemCount reads its size on every call.
        this.lessonList = lessonList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lesson_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Holders are reused for other positions, so every field and the click listener are
        // overwritten on each bind, and no text from a previous lesson remains.
        Lesson lesson = lessonList.get(position);
        holder.post_image.setImageResource(mThumbIds[position]);
        holder.post_title.setText(lesson.getSubject());
        holder.txtId.setText(lesson.getID());
        holder.txtSubject.setText(lesson.getSubject());
        holder.txtPic.setText(lesson.getPic());
        holder.txtCases.setText(lesson.getCases());
        holder.txtGrammar.setText(lesson.getGrammar());
        holder.txtMp3.setText(lesson.getMp3());
        holder.txtKaiwa.setText(lesson.getKaiwa());
        holder.txtTipTitle.setText(lesson.getTipTitle());
        holder.txtTipContent.setText(lesson.getTipContent());
        holder.txtVoca.setText(lesson.getVoca());
        holder.txtNote.setText(lesson.getNote());

        // Only the image is clickable. The listener reads the holder's views at tap time, so it
        // sends whatever lesson that holder is showing at that moment.
        holder.post_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ctx,LessonDetailActivity.class);
                // The key strings must match the getStringExtra keys in LessonDetailActivity:
                // txtId and txtMp3 are read in onCreate, and the others are read in the task.
                intent.putExtra("txtId",holder.txtId.getText().toString());
                intent.putExtra("txtSubject",holder.txtSubject.getText().toString());
                intent.putExtra("txtPic",holder.txtPic.getText().toString());
                intent.putExtra("txtCases",holder.txtCases.getText().toString());
                intent.putExtra("txtGrammar",holder.txtGrammar.getText().toString());
                intent.putExtra("txtMp3",holder.txtMp3.getText().toString());
                intent.putExtra("txtKaiwa",holder.txtKaiwa.getText().toString());
                intent.putExtra("txtTipTitle",holder.txtTipTitle.getText().toString());
                intent.putExtra("txtTipContent",holder.txtTipContent.getText().toString());
                intent.putExtra("txtVoca",holder.txtVoca.getText().toString());
                intent.putExtra("txtNote",holder.txtNote.getText().toString());
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lessonList.size();
    }

    /**
     * Finds each child view once, when the holder is created, so binding only sets text and
     * images.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView post_title;
        protected ImageView post_image;

        protected TextView txtId;
        protected TextView txtSubject;
        protected TextView txtPic;
        protected TextView txtCases;
        protected TextView txtGrammar;
        protected TextView txtMp3;
        protected TextView txtKaiwa;
        protected TextView txtTipTitle;
        protected TextView txtTipContent;
        protected TextView txtVoca;
        protected TextView txtNote;

        public MyViewHolder(View view) {
            super(view);
            post_title = (TextView) view.findViewById(R.id.post_title);
            post_image = (ImageView) view.findViewById(R.id.post_image);

            txtId = (TextView) view.findViewById(R.id.id);
            txtSubject = (TextView) view.findViewById(R.id.subject);
            txtPic = (TextView) view.findViewById(R.id.pic);
            txtCases = (TextView) view.findViewById(R.id.cases);
            txtGrammar = (TextView) view.findViewById(R.id.grammar);
            txtMp3 = (TextView) view.findViewById(R.id.mp3);
            txtKaiwa = (TextView) view.findViewById(R.id.kaiwa);
            txtTipTitle = (TextView) view.findViewById(R.id.tip_title);
            txtTipContent = (TextView) view.findViewById(R.id.tip_content);
            txtVoca = (TextView) view.findViewById(R.id.voca);
            txtNote = (TextView) view.findViewById(R.id.note);
        }
    }
}
