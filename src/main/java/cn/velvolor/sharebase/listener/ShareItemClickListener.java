package cn.velvolor.sharebase.listener;

/**
 * 分享平台点击监听
 */
public interface ShareItemClickListener {

    /**
     * @param position the clicked platform's index in the grid
     */
    void onItemClick(int position);
}
