/*
 * Feeds an autocomplete dropdown of candidates, one row per name, with alternating background
 * colours. The filter tests each name in tempCandidates, a copy taken at construction, for a
 * case-insensitive prefix match on the typed text, then rebuilds the adapter's list from the
 * matches. Because the base adapter is built on the list passed in, clear() and add() in the
 * filter change that caller's list as well. The copy keeps the full set for later passes.
 */
package pelvitix.com.mobile.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelvitix.com.mobile.android.R;
import pelvitix.com.mobile.android.model.Candidate;

public class AutoCompleteCandidate extends ArrayAdapter<Candidate> {


    public AutoCompleteCandidate(Context context, List<Candidate> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        candidates = objects;
        tempCandidates = new ArrayList<Candidate>(objects);
        suggestions = new ArrayList<Candidate>(objects);
    }

    /**
     * candidates is the caller's list itself, tempCandidates is the unchanging source for
     * matching, and suggestions holds the matches of the latest pass.
     */
    List<Candidate> candidates,tempCandidates, suggestions;
    Context context;

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Candidate candidate = getItem(position);

        if(v == null){
            v = LayoutInflater.from(getContext()).inflate(R.layout.candidate_autocomplete, parent, false);

        }
        TextView txtCandidate = (TextView)v.findViewById(R.id.tvCustomer);
        if(txtCandidate!=null){
            txtCandidate.setText(candidate.getNames());
        }
        // Even positions take the odd colour and odd positions the even colour, so row 0 uses
        // R.color.odd and row 1 uses R.color.even.
        if(position%2==0){
            v.setBackgroundColor(getContext().getResources().getColor(R.color.odd));
        }else{
            v.setBackgroundColor(getContext().getResources().getColor(R.color.even));
        }
        return v;
    }

    Filter myFilter = new Filter() {
        // Gives the text placed in the input box when a suggestion is picked, which is the
        // candidate's names.
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            Candidate candidate = (Candidate)resultValue;
            return candidate.getNames();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if(constraint != null){
                // A new list on each pass, so the list that an earlier pass handed to
                // publishResults does not change. Example: "ma" keeps "Marie" but not "Anna".
                suggestions = new ArrayList<Candidate>();
                for(Candidate candidate : tempCandidates){
                    if(candidate.getNames().toLowerCase().startsWith(constraint.toString().toLowerCase())){
                        suggestions.add(candidate);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }else{
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Candidate> c = (List<Candidate>)results.values;
            // With no match, or a null constraint whose result has count 0, the list is left as it
            // was, so the rows of the last matching pass stay.
            if(results != null && results.count > 0){
                clear();
                for(Candidate cand : c){
                    add(cand);
                    notifyDataSetChanged();
                }
            }
        }
    };
    @Override
    public Filter getFilter() {
        return myFilter;
    }
}
