/*
 * Shows a vertical list of rows from the item_malfunction layout in the fragment_malfunction
 * screen, then posts a request to the ticket pick endpoint. setUp builds the list and adapter
 * first and starts the request last. mDialog is shown before the call and dismissed in both
 * callbacks. The response is only logged and read for its errorCode, so nothing in the list
 * changes with it.
 */
package com.melrito.app.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;
import com.melrito.app.entity.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MalfunctionFragment1 extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled and passed to the adapter in setUp; the number of entries sets the number of rows.
     */
    List<User> mList;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_malfunction;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void setUp(View view) {

        // A single new User is added, so the RecyclerView shows exactly one row.
        mList = new ArrayList<>();
        User user = new User();
        mList.add(user);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // setUp uses recyclerView, so it must run only after ButterKnife has bound the view
        // fields.
        recyclerView.setLayoutManager(linearLayoutManager);
        GeneralAdapter generalAdapter = new GeneralAdapter(R.layout.item_malfunction, mList);
        recyclerView.setAdapter(generalAdapter);

        // The request starts after the adapter is attached, and its result is never fed back into
        // mList.
        pickMalApi();
    }

    //领取故障单
    private void pickMalApi() {
        mDialog.show();
        OkHttpUtils.post()
                .url("https://api.backend.example/ticket/pick")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android").addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("pickMalApi", "onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("pickMalApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getInt("errorCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * convert reads nothing from the User, so each row stays exactly as item_malfunction is
     * inflated.
     */
    class GeneralAdapter extends BaseQuickAdapter<User, GeneralAdapter.GeneralHolder> {
        public GeneralAdapter(int layoutResId, List<User> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, User item) {

        }

        /**
         * Named as the adapter's holder type parameter, so the adapter's holders are of this type;
         * it adds nothing to BaseViewHolder.
         */
        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View itemView) {
                super(itemView);
            }

        }


    }
}
