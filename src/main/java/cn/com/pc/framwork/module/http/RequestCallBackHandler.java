package cn.com.pc.framwork.module.http;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * 描述:各种功能模块的回调定义
 */
public abstract class RequestCallBackHandler implements HttpManager.RequestCallBack {
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int FAILURE_CODE_DEFAULT = 0;

    private WeakReference<Context> context = null;
    private WeakReference<Fragment> fragment = null;
    private WeakReference<android.support.v4.app.Fragment> v4Fragment = null;

    private Handler handler;

    public RequestCallBackHandler() {
        initHandler();
    }

    /**
     * 当页面中使用回调时，传入context参数，如果页面退出，不在回调，防止空指针
     *
     * @param context
     */
    public RequestCallBackHandler(Context context) {
        this.context = new WeakReference<Context>(context);
        initHandler();
    }

    /**
     * 当页面中使用回调时，传入fragment参数，如果页面退出，不在回调，防止空指针
     *
     * @param fragment
     */
    public RequestCallBackHandler(Fragment fragment) {
        this.fragment = new WeakReference<Fragment>(fragment);
        initHandler();
    }

    public RequestCallBackHandler(android.support.v4.app.Fragment fragment) {
        this.v4Fragment = new WeakReference<android.support.v4.app.Fragment>(fragment);
        initHandler();
    }

    public void initHandler() {
        if (Looper.myLooper() != null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestCallBackHandler.this.handleMessage(msg);
                }
            };
        }
    }

    protected void handleMessage(Message msg) {
        Object[] response;
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                onResponse(response[0], (HttpManager.PCResponse) response[1]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                if (response[1] instanceof NetworkFirstException) {
                    onFailure((Integer) response[0], (NetworkFirstException) response[1]);
                } else {
                    onFailure((Integer) response[0], (Exception) response[1]);
                }
                break;
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg = null;
        if (handler != null) {
            msg = handler.obtainMessage(responseMessage, response);
        } else {
            msg = new Message();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }

    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    public void onFailure(int errorCode, NetworkFirstException networkFirstException) {

    }

    public void onReceiveFailure(int code, Exception error) {
        sendMessage(obtainMessage(code,
                new Object[] {FAILURE_CODE_DEFAULT, error}));
    }

    /**
     * 请求异常回调，不做其他操作 isContextEffective方法判断页面是否已经退出。
     */
    @Override
    public void onReceiveFailure(Exception exception) {
        if (isContextEffective()) {
            sendMessage(obtainMessage(FAILURE_MESSAGE,
                    new Object[] {FAILURE_CODE_DEFAULT, exception}));
        }
    }

    /**
     * 请求成功回调， doInBackground方法不建议做定义性操作，创建Message对象，sendMessage到Handler所在线程回调
     * 不建议进行耗时操作，如有耗时操作，请使用回调返回的data，重写onResponse方法，进行异步自定义操作 isContextEffective方法判断页面是否已经退出
     */
    @Override
    public void onReceiveResponse(HttpManager.PCResponse response) {
        if (isContextEffective()) {
            // 添加自定义数据处理，请返回data数据对象
            Object data = doInBackground(response);
            // 创建Messgae消息对象，sendMessage多线程
            sendMessage(obtainMessage(SUCCESS_MESSAGE,
                    new Object[] {data, response}));
        }
    }

    private boolean isContextEffective() {
        boolean result = true;
        if (fragment != null && fragment.get() != null) {
            if (fragment.get().getActivity() == null
                    || fragment.get().getActivity().isFinishing()) {
                result = false;
            }
        } else if (v4Fragment != null && v4Fragment.get() != null) {
            if (v4Fragment.get().getActivity() == null
                    || v4Fragment.get().getActivity().isFinishing()) {
                result = false;
            }
        } else if (context != null && context.get() != null) {
            if (context.get() instanceof Activity) {
                if (((Activity) context.get()).isFinishing()) {
                    result = false;
                }
            } else if (context.get() instanceof FragmentActivity) {
                if (((FragmentActivity) context.get()).isFinishing()) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 返回自定义data数据，处理数据，并返回
     *
     * @param response
     * @return data
     */
    public abstract Object doInBackground(HttpManager.PCResponse response);

    /**
     * 请求成功回调
     */
    public abstract void onResponse(Object data, HttpManager.PCResponse response);

    public abstract void onFailure(int statusCode, Exception error);
}
