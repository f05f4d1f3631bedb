/*
 * Shows the article header list with pull-to-refresh. onViewCreated and each onRefresh start a
 * TktsArticleHeaderQuery with the adapter as listener and the value 20. The adapter rebuilds its
 * list from each answer and stops the refresh spinner. Tapping a row replaces this fragment in the
 * activity's magazine container with a TDFArticleFragment for that row's article id, on the back
 * stack.
 */
package com.quadenor.androidtdf.magazine.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.customviews.TktsImageView;
import com.quadenor.androidtdf.magazine.objects.TktsArticleHeaderObject;
import com.quadenor.androidtdf.magazine.queries.TktsArticleHeaderQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TDFArticleHeaderFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Created in onViewCreated and shared by the first query and every refresh, so each answer
     * lands in the same list.
     */
    ArticleHeaderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_article_headers, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_headers_container);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_headers_list);
        return v;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArticleHeaderAdapter();
        // The adapter is the response listener, so the answer reaches it whether or not the
        // RecyclerView has received it yet.
        new TktsArticleHeaderQuery().performQuery(adapter, 20);
        swipeRefreshLayout.setColorSchemeResources(R.color.tkts_red);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        // Each pull starts a new request; the spinner keeps turning until onResponse switches it
        // off.
        new TktsArticleHeaderQuery().performQuery(adapter, 20);
    }

    private class ArticleHeaderAdapter extends RecyclerView.Adapter<ArticleHeaderAdapter.ArticleViewHolder>
            implements Response.Listener<JSONArray> {

        List<TktsArticleHeaderObject> headerObjectList = new ArrayList<TktsArticleHeaderObject>();

        /**
         * A header that fails to parse is skipped while the rest still load; an empty array leaves
         * the list empty.
         */
        @Override
        public void onResponse(JSONArray response) {
            // Each response carries the full list, so a refresh replaces the old items
            headerObjectList.clear();
            for (int i=0; i<response.length(); i++)
            {
                try {
                    TktsArticleHeaderObject headerObj = new TktsArticleHeaderObject(response.getJSONObject(i));
                    headerObjectList.add(headerObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The whole list was replaced, so every row is redrawn instead of notifying single
            // changes.
            notifyDataSetChanged();
            // The null check covers an answer arriving without a view; only a pull sets the
            // refreshing state, so the first load leaves it untouched.
            if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }

        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // only supplies layout parameters.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_article_header, parent, false);
            return new ArticleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {
            holder.setData(headerObjectList.get(position));
        }

        @Override
        public int getItemCount() {
            return headerObjectList.size();
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Overwritten by setData on every bind, so a recycled holder opens the article it
             * currently shows; -1 before its first bind.
             */
            public int articleId = -1;
            private TextView articleCategory;
            private TextView articleTitle;
            private TextView articleAuthor;
            private TktsImageView articleImage;

            public ArticleViewHolder(View itemView) {
                super(itemView);
                articleCategory = (TextView) itemView.findViewById(R.id.textview_article_primary_category);
                articleTitle = (TextView) itemView.findViewById(R.id.textview_article_title);
                articleAuthor = (TextView) itemView.findViewById(R.id.textview_article_author);
                articleImage = (TktsImageView) itemView.findViewById(R.id.imageview_article_header_image);

                itemView.setOnClickListener(ArticleViewHolder.this);

            }

            @Override
            public void onClick(View v) {
                // Passes the id under "article_id", the key TDFArticleFragment reads in onCreate.
                // replace swaps the list out for the article, and addToBackStack lets Back bring
                // the list back.
                Fragment fragment  = new TDFArticleFragment();
                Bundle args = new Bundle();
                args.putInt("article_id", articleId);
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.magazine_fragment_container, fragment, "TktsArticleFragment").addToBackStack("TktsArticleFragment").commit();
            }

            public void setData(TktsArticleHeaderObject object)
            {
                // The id is stored for onClick, which runs later when the row is tapped.
                articleId = object.articleId;
                articleCategory.setText(object.primaryCategory);
                articleTitle.setText(object.title);
                articleAuthor.setText(object.author);
                Log.d("ImageURL", object.imageUrl);
                articleImage.setImageUrl(object.imageUrl);
            }

        }
    }

}
