/*
 * Shows a list of asset records and lets the user submit a return for an asset that is still out.
 * getView binds each row from the AssetBean at its position and picks the label, colour and date
 * field from the bean's type. Only rows whose type is neither "1" nor "2" get a return action.
 * Choosing it copies the bean's fields into the adapter's six request fields, shows the shared
 * loading view and calls getAssetGuihuan, which posts those fields to the server. On a "success"
 * reply the bean switches to type "2" with today's date and the list redraws; every successful
 * HTTP reply also starts a background ping whose timing goes to the stat service.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.bean.AssetBean;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.ActionSheetDialog;
import com.zt.zoa.view.BounceLoadingView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Backs the asset list. A row whose type is neither "1" nor "2" offers a return action, which
 * posts to the server and then marks that row's item as awaiting confirmation.
 */
public class AssetsListAdapter extends BaseAdapter {
    /**
     * Used for resources, dialogs, toasts and the stat report, so it must stay usable while a
     * request is still in flight.
     */
    private Context context;
    /**
     * Shared spinner owned by the host screen: each return request shows and starts it, and the
     * request callbacks stop and hide it.
     */
    public BounceLoadingView loadingView;
    private List<AssetBean> list;
    /**
     * These six request values are written by the return action just before getAssetGuihuan reads
     * them, so they always hold the last item submitted and are overwritten by the next one.
     */
    private String assetSort;
    private String assetName;
    private String assetId;
    private String norm;
    private String quantity;
    private String applyId;

    public AssetsListAdapter(Context context, BounceLoadingView view, List<AssetBean> list) {
        this.context = context;
        this.loadingView = view;
        this.list = list;
    }

    /**
     * Keeps the passed list by reference instead of copying it, and the list must be non-null
     * because getCount reads its size.
     */
    public void updateListView(List<AssetBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AssetBean getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so an id can point to a different asset after
     * updateListView.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewholder holder;
        if (convertView == null) {
            // A new row's views are looked up once and cached in a holder stored as the tag, so a
            // recycled row skips findViewById; child focus is blocked on the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_assetlist_item, null);
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder = new viewholder();
            holder.tiaozhuan = (RelativeLayout) convertView.findViewById(R.id.asset_tiaozhuan);
            holder.name = (TextView) convertView.findViewById(R.id.asset_name);
            holder.type = (TextView) convertView.findViewById(R.id.asset_type);
            holder.guige = (TextView) convertView.findViewById(R.id.asset_guige);
            holder.number = (TextView) convertView.findViewById(R.id.asset_number);
            holder.date = (TextView) convertView.findViewById(R.id.asset_date);
            convertView.setTag(holder);
        } else {
            holder = (viewholder) convertView.getTag();
        }
        // Name, spec and quantity are rewritten on every bind, so a recycled row never shows text
        // from the item it showed before.
        holder.name.setText("资产名称：" + ToStrUtil.Method(list.get(position).getName()));
        holder.guige.setText("规格/配置：" + ToStrUtil.Method(list.get(position).getGuige()));
        holder.number.setText("数量：" + ToStrUtil.Method(list.get(position).getNumber()));
        // A recycled row drops the return action it had for an earlier position.
        holder.tiaozhuan.setOnClickListener(null);
        // "1" shows the item as returned with its return date. "2" shows it as awaiting
        // confirmation, using the receipt-date field as the submission date. Any other value shows
        // it as not returned with its receipt date. Each branch sets text, colour and background,
        // so a recycled row loses its old styling.
        if (ToStrUtil.Method(list.get(position).getType()).equals("1")) {
            holder.type.setText("已归还");
            holder.type.setTextColor(context.getResources().getColor(R.color.main));
            holder.type.setBackgroundResource(R.drawable.textview_blue);
            holder.date.setText("归还日期：" + ToStrUtil.Method(list.get(position).getHuandate()));
        } else if (ToStrUtil.Method(list.get(position).getType()).equals("2")) {
            holder.type.setText("待确认");
            holder.type.setTextColor(context.getResources().getColor(R.color.red));
            holder.type.setBackgroundResource(R.drawable.textview_red);
            // After a successful return, onSuccess overwrites this field with the submission day,
            // and that day is what this label then shows.
            holder.date.setText("提交日期：" + ToStrUtil.Method(list.get(position).getLingdate()));
        } else {
            holder.type.setText("未归还");
            holder.type.setTextColor(context.getResources().getColor(R.color.red));
            holder.type.setBackgroundResource(R.drawable.textview_red);
            holder.date.setText("领用日期：" + ToStrUtil.Method(list.get(position).getLingdate()));
            // Only rows that are not returned get the return action, for the item bound here.
            final AssetBean item = list.get(position);
            holder.tiaozhuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The sheet cannot be dismissed by tapping outside and offers a single "归还"
                    // entry, whose handler starts the request.
                    new ActionSheetDialog(context).builder().setTitle("请选择类型")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .addSheetItem("归还", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Values are read at click time, from the item
                                            // captured when this row was bound.
                                            assetSort = ToStrUtil.Method(item.getAssetSort());
                                            assetName = ToStrUtil.Method(item.getName());
                                            assetId = ToStrUtil.Method(item.getAssetId());
                                            norm = ToStrUtil.Method(item.getGuige());
                                            quantity = ToStrUtil.Method(item.getNumber());
                                            applyId = ToStrUtil.Method(item.getId());
                                            // The spinner is shown before the request starts, so
                                            // it covers the whole round trip.
                                            loadingView.setVisibility(View.VISIBLE);
                                            loadingView.start();
                                            // The row's item is passed in, so success can
                                            // relabel the row without reloading the list.
                                            getAssetGuihuan(item);
                                        }
                                    })
                            .show();
                }
            });
        }
        return convertView;
    }

    class viewholder {
        RelativeLayout tiaozhuan;
        TextView name;
        TextView type;
        TextView guige;
        TextView number;
        TextView date;
    }

    /**
     * Builds a form POST from the six request fields, which the caller must fill first; item is
     * the bean to update if the server accepts.
     */
    private void getAssetGuihuan(final AssetBean item) {
        RequestParams params = new RequestParams(HttpUrl.ASSETSGUIHUAN_URL);
        params.addBodyParameter("assetSort", assetSort);
        params.addBodyParameter("assetName", assetName);
        params.addBodyParameter("assetId", assetId);
        params.addBodyParameter("norm", norm);
        params.addBodyParameter("quantity", quantity);
        params.addBodyParameter("applyId", applyId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    // Only the parsed map's "code" entry is checked. A parse error falls to the
                    // catch, which prints the stack trace and shows no toast.
                    Map map = GjsonUtil.toMap(result);
                    String data_code = ToStrUtil.Method(map.get("code"));
                    if (data_code.equals("success")) {
                        loadingView.stop();
                        loadingView.setVisibility(View.GONE);
                        // A not-returned row becomes type "2" with today's date written as
                        // "yyyy-MM-dd". After notifyDataSetChanged it renders as 待确认 with that
                        // date and with no return action.
                        item.setType("2");
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);
                        item.setLingdate(str);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context, "提交成功");
                    } else {
                        ToastUtil.showToast(context, "提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Pings the server and reports the latency to the MTA app monitor
                StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
                monitor.setInterfaceName("returnBean.do");
                String ip = HttpUrl.HOST;
                new Thread() { // ping 要几秒, 不在主线程等
                @Override
                public void run() {
                Runtime run = Runtime.getRuntime();
                Process proc = null;
                try {
                    // Sends 3 packets 0.2 s apart and waits up to 1 s for each reply, so this
                    // thread blocks for several seconds.
                    String ping = "ping -c 3 -i 0.2 -W 1 " + ip;
                    long starttime = System.currentTimeMillis();
                    proc = run.exec(ping);
                    proc.waitFor();
                    // The elapsed time spans the whole ping process, not a single round trip.
                    long difftime = (System.currentTimeMillis() - starttime);
                    monitor.setMillisecondsConsume(difftime);
                    // A second waitFor returns the exit status of the process that has already
                    // finished. Exit 0 gives result type 0, any other exit gives 2, and an
                    // exception from exec or waiting gives 1.
                    int retCode = proc.waitFor();
                    monitor.setReturnCode(retCode);
                    long reqSize = 6 * 1000;
                    long respSize = 3 * 1000;
                    monitor.setReqSize(reqSize);
                    monitor.setRespSize(respSize);
                    monitor.setSampling(2);
                    if (retCode == 0) {
                        monitor.setResultType(0);
                    } else {
                        monitor.setResultType(2);
                    }
                } catch (Exception e) {
                    monitor.setResultType(1);
                } finally {
                    // The process is destroyed on every path, so the child is released even after
                    // an exception.
                    if (proc != null) {
                        proc.destroy();
                    }
                }
                // The report is sent after the finally block, so a run that threw is still
                // reported, with result type 1.
                StatService.reportAppMonitorStat(context, monitor);
                }
                }.start();
            }
        });
    }
}
