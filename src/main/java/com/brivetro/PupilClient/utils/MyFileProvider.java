package com.brivetro.PupilClient.utils;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider. A manifest provider entry must name this class for it to be used.
 */
public class MyFileProvider extends FileProvider {
    /**
     * FileProvider是ContentProvider的一个子类，该类使用Content URI模式保护“安全”文件的共享
     * 在android N及以上版本（Android SDK24），向其他应用暴露file:// URI会触发FileUriExposedException，
     * 所以使用content:// URI 和一个ContentProvider更安全
     * 使用的内部目录的操作步骤：
     * 在Manifest中定义一个FileProvider的<provider>
     * 指定能获取的URI的授权来生成一个content://
     * 把每一个目录路径指定成string资源，来确定文件的使用的实际目录名
     * 在Content URI上添加读取/写入权限
     * 把Content URI传给客户端应用程序或者给它添加一个客户端程序能处理的Intent
     */
}
