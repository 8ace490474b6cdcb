/*
 * Shows candidates as cards in a RecyclerView, each with a name, a town read once from the
 * session, an age in years, and the first photo or a logo. Tapping a card opens MoreActivity with
 * that candidate and a Tops built from the whole list. dataSet is static, so every instance and
 * every ViewHolder read the same list. The latest constructor or setFilter call decides what all
 * of them show.
 */
package pelvitix.com.mobile.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelvitix.com.mobile.android.MoreActivity;
import pelvitix.com.mobile.android.R;
import pelvitix.com.mobile.android.helper.SessionManager;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.model.Tops;

public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {
    /**
     * Static so the static ViewHolder's click listener can reach it; assigning it in any instance
     * replaces it for all instances.
     */
    private static List<Candidate> dataSet;
    String lieux ="";
    boolean hasgalley= false;
    Context context;
    SessionManager session;
    public CardViewAdapter(Context context ,List<Candidate> candidates) {
        this.context=context;
        this.dataSet=candidates;
        session = new SessionManager(context);
        // Read once from the session under the key "lieuxname" and shown on every card, so later
        // changes in the session are not seen by this adapter.
        this.lieux = session.getLieuxDetails().get("lieuxname");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view, null);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        final Candidate candidate = dataSet.get(i);
        viewHolder.tvVersionName.setText(candidate.getNames());
        viewHolder.tvVersionVille.setText(this.lieux);
        // Age as text with a unit suffix, for example 25 becomes "25 ans".
        viewHolder.tvVersionAge.setText(""+candidate.getAges()+" ans");
        // Only the first photo is shown.
        hasgalley=candidate.getPhotos().size()>0;
        if(hasgalley){
            Glide.with(context).load(candidate.getPhotos().get(0)).into(viewHolder.iconView);
        }else{
            // A recycled card drops the photo of the candidate it showed before.
            Glide.clear(viewHolder.iconView);
            viewHolder.iconView.setBackgroundResource(R.drawable.mmvlogo);
        }
        viewHolder.feed=candidate;


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // Your holder should contain a member variable
        // for any view that will be set as you render a row

        public Candidate feed;
        public TextView tvVersionName;
        public TextView tvVersionAge;
        public TextView tvVersionVille;
        public ImageView iconView;

        public ViewHolder(final View itemLayoutView) {
            super(itemLayoutView);

            tvVersionName = (TextView) itemLayoutView.findViewById(R.id.tvVersionName);
            tvVersionAge =(TextView)itemLayoutView.findViewById(R.id.candidateage);
            tvVersionVille =(TextView)itemLayoutView.findViewById(R.id.ville);
            iconView=(ImageView)itemLayoutView.findViewById(R.id.iconId);


            // The candidate is looked up at tap time through getAdapterPosition, so it matches the
            // card's current place in dataSet rather than its place when the holder was created.
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), MoreActivity.class);
                    i.putExtra("candidate", dataSet.get(getAdapterPosition()));
                    i.putExtra("candidates", new Tops(dataSet));
                    v.getContext().startActivity(i);

                }
            });


        }
    }
    /**
     * Replaces the shown list with a copy of the given candidates, so later changes to the
     * caller's list do not show, then redraws every card.
     */
    public void setFilter(List<Candidate> candidates) {
        dataSet = new ArrayList<>();
        dataSet.addAll(candidates);
        notifyDataSetChanged();
    }
}
