/*
 * Shows class papers in rows of the class_paper_item layout, with each row's name, practised
 * status, full score, average and predicted time. getView binds a row from the list and then calls
 * loadAverageScore, which reads the holder field getView has just set and requests the user's
 * practice detail for that paper. When the answer arrives it replaces the average shown with the
 * mean of the returned scores, or falls back to the list's own average. A token in the average
 * view's tag lets a recycled row ignore answers meant for an earlier bind.
 */
package com.brivetro.PupilClient.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ClassPaperInfomation;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PaperInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ClassPaperInfomation> infos;
    private LayoutInflater inflater;
    /**
     * Set by getView to the row being bound; loadAverageScore depends on it still pointing at that
     * row when it is called.
     */
    private PaperViewHolder holder;
    /**
     * One params object, built in the constructor and reused for every request.
     */
    private PracticeRequestParams requestParams;

    public interface OnPaperClickListener {
        void onPaperClick(int position);
    }

    public OnPaperClickListener listener;

    public PaperInfoAdapter(Context context, List<ClassPaperInfomation> infos) {
        this.context = context;
        this.infos = infos;
        this.inflater = LayoutInflater.from(context);
        requestParams = new PracticeRequestParams();

    }

    /**
     * Only swaps the list; it does not call notifyDataSetChanged itself.
     */
    public void setData(List<ClassPaperInfomation> newData) {
        this.infos = newData;
    }


    // 校正平均分
    private void loadAverageScore(int position, final int averageScore) {
        // the answer comes later, so keep the holder of this row
        final PaperViewHolder rowHolder = holder;
        // mark the row with this bind, so an answer for an earlier bind is ignored
        final Object bindToken = new Object();
        rowHolder.averageText.setTag(bindToken);
        // Asks for practice detail with type "3" and the paper id at this position.
        RetrofitClient.getApiService().getUserPracticeDetail(requestParams.buildTypeIdParams("3", infos.get(position).getPaperId()))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<UserPracticeDetailBean>() {
                    @Override
                    protected void onStart(Disposable d) {
                        // Every request registers its subscription with DisposableManager under
                        // the same key, "getUserPracticeDetail".
                        DisposableManager.getInstance().add("getUserPracticeDetail", d);
                    }

                    @Override
                    protected void onSuccess(UserPracticeDetailBean data) {
                        // If getView has bound this row again since the request, the tag holds a
                        // newer token and this answer is dropped.
                        if (rowHolder.averageText.getTag() != bindToken) {
                            return;
                        }
                        // A null answer or an empty detail list puts the list's own average back.
                        if (data != null && !data.getUserHomeworkDetail().isEmpty()) {
                            int sum = 0;
                            for (int i = 0; i < data.getUserHomeworkDetail().size(); i++) {
                                sum += Integer.parseInt(data.getUserHomeworkDetail().get(i).getScore());
                            }
                            // Integer mean of the parsed scores, e.g. 80, 75 and 90 give 245 / 3 =
                            // 81; a non-numeric score makes parseInt throw.
                            int botAverage = sum / data.getUserHomeworkDetail().size();
                            rowHolder.averageText.setText(botAverage + "");
                        } else {
                            rowHolder.averageText.setText(averageScore + "");
                        }

                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (rowHolder.averageText.getTag() != bindToken) {
                            return;
                        }
                        // On failure the row shows the list's average again, unless it has since
                        // been rebound.
                        rowHolder.averageText.setText(averageScore + "");
                    }
                });
    }


    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnPaperClickListener(OnPaperClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassPaperInfomation info = this.infos.get(position);
        holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.class_paper_item, null, false);
            holder = new PaperViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.paper_name);
            holder.statusText = (TextView) convertView.findViewById(R.id.paper_status);
            holder.allScoreText = (TextView) convertView.findViewById(R.id.all_score);
            holder.averageText = (TextView) convertView.findViewById(R.id.average);
            holder.predictText = (TextView) convertView.findViewById(R.id.predict_time);
            holder.detailButton = (TextView) convertView.findViewById(R.id.look_detail);
            convertView.setTag(holder);
        } else {
            holder = (PaperViewHolder) convertView.getTag();
        }

        holder.nameText.setText(info.getPaperName());
        // A paper practised at least once shows "已练过" in grey on the normal background; otherwise
        // it shows "未练过" on the important background.
        if (info.getPracticeTimes() > 0) {
            holder.statusText.setText("已练过");
            holder.statusText.setTextColor(Color.parseColor("#666666"));
            holder.statusText.setBackgroundResource(R.drawable.corner_rect_normal);
        } else {
            holder.statusText.setText("未练过");
            holder.statusText.setTextColor(Color.parseColor("#FF7054"));
            holder.statusText.setBackgroundResource(R.drawable.corner_rect_important);
        }

        // The cast drops any fractional part, so 98.5 shows as 98.
        holder.allScoreText.setText(((int) info.getAllScore()) + "");
        // Shown at once and kept if the request fails or returns no detail.
        holder.averageText.setText(info.getAverageScore() + "");
        // Must come after holder is set above, since loadAverageScore reads that field.
        loadAverageScore(position, info.getAverageScore());

        holder.predictText.setText(info.getPredictTime() + "");
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPaperClick(position);
            }
        });

        return convertView;
    }

    private class PaperViewHolder {
        private TextView nameText;
        private TextView statusText;
        private TextView allScoreText;
        private TextView averageText;
        private TextView predictText;
        private TextView detailButton;
    }
}
