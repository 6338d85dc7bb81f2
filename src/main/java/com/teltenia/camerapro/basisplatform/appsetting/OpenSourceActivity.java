/*
 * Shows the open-source license list. The asset open_source_license.txt is read and split on an io
 * thread, and the result is handed to a RecyclerView adapter on the main thread. The text is cut
 * on a dashed separator line into pieces taken in pairs, an even piece as the project name and the
 * next as its license, so each row covers two array entries. The list stays empty until loading
 * ends, and stays empty if the asset can't be read.
 */
package com.teltenia.camerapro.basisplatform.appsetting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.basisplatform.R2;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.view.MaterialTilteBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceActivity extends CommonActivity {
    /**
     * Flat array of alternating names and licenses; the adapter reads it directly, and the load
     * result replaces it wholesale on the main thread.
     */
    String[] licenseItems;
    LicenseAdapter licenseAdapter;
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R2.layout.layout_open_source;
    }

    @Override
    protected void initContent(FrameLayout frameContainer, Bundle savedInstanceState) {
        ((MaterialTilteBar) findViewById(R2.id.title_bar)).setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        // An empty array rather than null, so the adapter reports 0 rows before the load
        // completes.
        licenseItems = new String[0];
        licenseAdapter = new LicenseAdapter();
        recyclerView = (RecyclerView) findViewById(R2.id.rv_open_source_license);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(licenseAdapter);
        // The 1 only triggers the chain; the file work in map runs on an io thread, and the result
        // is applied on the main thread because it touches the adapter.
        Observable.just(1)
                .map(new Function<Integer, String[]>() {
                    @Override
                    public String[] apply(Integer integer) throws Exception {
                        return loadLicenseEntries();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] strings) throws Exception {
                        licenseItems = strings;
                        licenseAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Returns an empty array for a null or empty asset text. Since readLicenseAsset ends every
     * line with \n, a separator line always matches along with its newline; e.g.
     * "libA\n<separator>\nMIT text\n" gives ["libA\n", "MIT text\n"], one row.
     */
    String[] loadLicenseEntries() {
        String licenseFromAsset = readLicenseAsset();
        String[] licenseItems = (StringUtils.isEmpty(licenseFromAsset)) ? new String[0] : licenseFromAsset.split("----------------------------------------------------------------------\n");
        return licenseItems;
    }

    /**
     * Reads the whole asset as UTF-8 line by line, turning every line ending into \n; on
     * IOException it logs and returns null, and the reader is closed quietly in both cases.
     */
    String readLicenseAsset() {
        String licenseString = null;
        BufferedReader bfr = null;

        try {
            InputStream is = getAssets().open("open_source_license.txt");
            bfr = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bfr.readLine()) != null) {
                builder.append(line).append("\n");
            }
            licenseString = builder.toString();
        } catch (IOException e) {
            Logger.e("OpenSourceActivity", "read from asset failed, errMsg: " + e.getMessage());
        } finally {
            StringUtils.closeQuietly(bfr);
        }
        return licenseString;
    }

    static class LicenseViewHolder extends RecyclerView.ViewHolder {
        TextView projectNameView, licenseView;

        public LicenseViewHolder(View itemView) {
            super(itemView);
            projectNameView = (TextView) itemView.findViewById(R2.id.tv_project_name);
            licenseView = (TextView) itemView.findViewById(R2.id.tv_project_license);
        }

        /**
         * Trimming drops the newlines and blank lines left on each side of a separator.
         */
        public void bind(String projectName, String license) {
            projectNameView.setText(projectName.trim());
            licenseView.setText(license.trim());
        }
    }

    class LicenseAdapter extends RecyclerView.Adapter<LicenseViewHolder> {
        @Override
        public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R2.layout.layout_open_source_license_item, null);
            LicenseViewHolder holder = new LicenseViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(LicenseViewHolder holder, int position) {
            // Row n shows entries 2n and 2n+1; e.g. row 1 uses indices 2 and 3.
            holder.bind(licenseItems[position * 2], licenseItems[position * 2 + 1]);
        }

        @Override
        public int getItemCount() {
            // Integer division drops an unpaired last piece, e.g. 5 pieces give 2 rows, which
            // keeps position * 2 + 1 within the array.
            return licenseItems.length / 2;
        }
    }
}
