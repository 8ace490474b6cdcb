/*
 * Binds a list of candidates to the same card layout the other card adapter uses, each card
 * showing the name, the candidate's own town, the age and the first photo. Unlike that adapter,
 * the list belongs to this instance. A tap shows a short toast with the name, then opens
 * MoreActivity with the candidate and a Tops of this list.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import pelvitix.com.mobile.android.MoreActivity;
import pelvitix.com.mobile.android.R;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.model.Tops;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

private List<Candidate> itemsList;
private Context mContext;

/**
 * The list is kept as given, not copied, so changes the caller makes show up after the adapter is
 * notified.
 */
public SectionListDataAdapter(Context context, List<Candidate> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        }

@Override
public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
        }

@Override
public void onBindViewHolder(SingleItemRowHolder holder, int i) {
    boolean hasgalley;
        Candidate singleItem = itemsList.get(i);
        holder.tvVersionName.setText(singleItem.getNames());
        holder.tvVersionVille.setText( singleItem.getTown());
        // For example, an age of 30 shows as "30 ans".
        holder.tvVersionAge.setText(""+singleItem.getAges()+" ans");

         hasgalley=singleItem.getPhotos().size()>0;
        if(hasgalley){
            // Only the first photo is loaded.
            Glide.with(mContext).load(singleItem.getPhotos().get(0)).into(holder.iconView);
        }else{
            // A recycled card drops the photo of the candidate it showed before.
            Glide.clear(holder.iconView);
            holder.iconView.setBackgroundResource(R.drawable.mmvlogo);
        }

        }

@Override
public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cards instead of failing.
        return (null != itemsList ? itemsList.size() : 0);
        }

/**
 * Not static, so each holder reads the itemsList of the adapter that made it.
 */
public class SingleItemRowHolder extends RecyclerView.ViewHolder {
    protected TextView tvVersionName;
    protected TextView tvVersionAge;
    protected TextView tvVersionVille;
    protected ImageView iconView;


    public SingleItemRowHolder(View view) {
        super(view);

        tvVersionName = (TextView) view.findViewById(R.id.tvVersionName);
        tvVersionAge =(TextView)view.findViewById(R.id.candidateage);
        tvVersionVille =(TextView)view.findViewById(R.id.ville);
        iconView=(ImageView)view.findViewById(R.id.iconId);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), tvVersionName.getText(), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(v.getContext(), MoreActivity.class);
                // Looks up the candidate by its current adapter position at tap time, so the extra
                // matches the card as it is now placed.
                i.putExtra("candidate", itemsList.get(getAdapterPosition()));
                i.putExtra("candidates", new Tops(itemsList));
                v.getContext().startActivity(i);
            }
        });


    }


}

}
