/*
 * Loads the online-user cache in the background when the Spring root context is refreshed.
 * onApplicationEvent starts a thread that calls refreshCache. refreshCache hands
 * OnlineUserService.initOnlineUserCache to a one-task thread pool, shuts the pool down and waits
 * for the task, logging any failure. The volatile state flag lets only the first refresh event do
 * this.
 */
package com.caltetor.prj.eip.online_user.service;

import com.caltetor.prj.eip_service.EIPService;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;

@Service
public class OnlineUserListenerService implements ApplicationListener<ContextRefreshedEvent>{
	
	private volatile boolean state = false;
    
	@Autowired
    private OnlineUserService onlineUserService;
	
	public void onApplicationEvent(ContextRefreshedEvent event) {
		Lock lock = new ReentrantLock();
		lock.lock();
		try {
			if (state) {
				return;
			}
			
			//仅在根容器刷新时初始化在线用户缓存
			if (event.getApplicationContext().getParent() == null) {
				FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
					@Override
					public String call() throws Exception {
						refreshCache();
						return "OnlineUser Cache Init Completed";
					}
				});
				// A plain thread is used so the context refresh does not wait for the cache load.
				new Thread(task).start();
			}
			
		} catch (Exception e) {
			EIPService.getLogService().warn("[执行contextInitialized异常： " + e.toString() + "]");
		} finally {
			// Set in finally, so the first event of any kind, including one from a child context
			// or one that threw, stops every later event from starting the load.
			state = true;
			lock.unlock();
		}
		
	}

	public void refreshCache(){
		//执行在线用户相关初始化
        int corePoolSize = 1;//线程池中线程的最小数量
        int maximumPoolSize = 2;//线程池中线程的最大数量
        // Keep-alive only affects threads above the core size of one, and a single task never
        // needs a second thread.
        long keepAliveTime = 200;//多余的空闲线程的存活时间（分钟）
        //有界任务队列
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(2);
        //线程池
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MINUTES, workQueue);
        
        FutureTask<String> onlineUserTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                onlineUserService.initOnlineUserCache();
                return "Refresh onlineuser Is Completed";
            }
        });
        threadPoolExecutor.execute(onlineUserTask);
        
        //关闭线程池，不再接收新任务
        threadPoolExecutor.shutdown();
        //等待任务执行完毕
        try {
            // get blocks until initOnlineUserCache finishes; shutdown above still lets the queued
            // task run, and a failure arrives as an ExecutionException that is logged, not
            // rethrown.
            onlineUserTask.get();
        } catch (Exception e) {
            EIPService.getLogService().warn("[初始化在线用户缓存异常： " + e.toString() + "]");
        }
        
	}
	
}
