/*
 * Drives a name autocomplete whose rows each open MoreActivity for the tapped candidate.
 * mCandidates_All is a fixed copy of the starting list and the source for matching, while
 * mCandidates is what the dropdown shows. Each filter pass writes its matches to a new
 * mCandidates_Suggestion. publishResults then replaces the contents of mCandidates and calls
 * notifyDataSetChanged, so getCount and getItem follow the latest pass.
 */
package pelvitix.com.mobile.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelvitix.com.mobile.android.MoreActivity;
import pelvitix.com.mobile.android.R;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.model.Tops;

/**
 * Name dropdown whose rows open MoreActivity. It keeps its own lists, so the count and items come
 * from mCandidates, not from the base adapter's list.
 */
public class AutocompleteCandidateName extends ArrayAdapter<Candidate> {

    private final Context mContext;
    private final int mLayoutResourceId;
    private final List<Candidate> mCandidates;
    private final List<Candidate> mCandidates_All;
    private List<Candidate> mCandidates_Suggestion;

    public AutocompleteCandidateName(Context context, int resource, List<Candidate> candidates) {
        super(context, resource, candidates);
        this.mContext = context;
        this.mLayoutResourceId = resource;
        // Both lists are copies, so later changes to the caller's list do not reach this adapter,
        // and clearing mCandidates leaves mCandidates_All whole.
        this.mCandidates = new ArrayList<>(candidates);
        this.mCandidates_All = new ArrayList<>(candidates);
        this.mCandidates_Suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mCandidates.size();
    }

    @Override
    public Candidate getItem(int position) {
        return mCandidates.get(position);
    }

    /**
     * The id is just the row position, so it changes when filtering moves a candidate.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding, including mContext not being an AppCompatActivity, is only
        // printed, and the view is returned as far as it got.
        try {
            if (convertView == null) {
                LayoutInflater inflater = ((AppCompatActivity) mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }

            final Candidate candidate = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.tvCustomer);
            name.setText(candidate.getNames());

            // A new listener is set on each bind, so a recycled row always opens the candidate it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), MoreActivity.class);
                    i.putExtra("candidate", candidate);
                    // The extra wraps mCandidates as it is at tap time, so after filtering it
                    // holds only the matches shown.
                    i.putExtra("candidates",new Tops(mCandidates));
                    v.getContext().startActivity(i);

                }
            });
        } catch (Exception ex)  {
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter()   {
        // A new Filter is made on each call; each pass fills a new mCandidates_Suggestion, so a
        // later pass never changes the list that an earlier one handed to publishResults.
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((Candidate) resultValue).getNames();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results;
                if(constraint != null)  {
                    mCandidates_Suggestion = new ArrayList<>();
                    for (Candidate candidate : mCandidates_All)   {
                        if(candidate.getNames().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            mCandidates_Suggestion.add(candidate);
                        }
                    }
                    results = new FilterResults();
                    results.values = mCandidates_Suggestion;
                    results.count = mCandidates_Suggestion.size();
                }
                else    {
                    results = new FilterResults();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)   {
                // Clearing first means that a non-null constraint with no match leaves the
                // dropdown empty, and only a null constraint brings back the full list from
                // mCandidates_All.
                mCandidates.clear();
                if(results != null && results.count > 0) {
                    // keep only Candidate entries from the filter results
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof Candidate) {
                            mCandidates.add((Candidate) object);
                        }
                    }
                } else if(constraint == null) {
                    // no filter, add entire original list back in
                    mCandidates.addAll(mCandidates_All);
                }
                notifyDataSetChanged();
            }
        };
    }
}
