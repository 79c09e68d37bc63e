package com.code.web.spring;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Polls the files matched by a resource pattern every sleepTime seconds. It calls modification,
 * remove or newadd for each path whose last-modified time changed, that vanished, or that
 * appeared.
 */
public abstract class FileListenerAdaptor {
	protected final static ResourcePatternResolver resolver=new PathMatchingResourcePatternResolver();
	public String fileUrl;
	private Resource[] resources;
	protected Map<String,Long> resourcesMap=null;
	private String md5code=null;
	public int sleepTime=5;
	
	public FileListenerAdaptor(){}
	
	public FileListenerAdaptor(String fileUrl){
		try {
			resources=resolver.getResources(fileUrl);
			this.fileUrl=fileUrl;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void start() throws IOException{
		resourcesMap=toResourceMap(resources);
		md5code=MD5.encrypt(resourcesMap);
		Thread thread=new DaemonThread(){
			public void run(){
				while(true){
					try {
						// sleepTime is in seconds: the default 5 waits 5000 ms. An interrupt ends
						// the loop.
						Thread.sleep(sleepTime*1000);
					} catch (InterruptedException e) {
						return; // 应用停止
					}
					try {
						compare();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
            private void compare() throws IOException{
            	resources=resolver.getResources(fileUrl);
        		Map<String,Long> _resourcesMap=toResourceMap(resources);
        		String _md5code=MD5.encrypt(_resourcesMap);
            	// The per-file comparison runs only when MD5.encrypt of the old and new maps
            	// differ.
            	if(!md5code.equals(_md5code)){
            		try{
            			for(String filePath:resourcesMap.keySet()){
            				if(_resourcesMap.containsKey(filePath)){
            					long lastModified=resourcesMap.get(filePath);
            					long _lastModified=_resourcesMap.get(filePath);
            					if(lastModified!=_lastModified){
            						modification(filePath);
            					}
            				}else{
            					remove(filePath);
            				}
            			}
            			for(String filePath:_resourcesMap.keySet()){
            				if(!resourcesMap.containsKey(filePath)){
            					newadd(filePath);
            				}
            			}
            		}catch(Throwable e){
            			// A throw from a callback skips the rest of this pass. The new snapshot is
            			// still stored, so the skipped changes are not reported again.
            			e.printStackTrace();
            		}
            		md5code=_md5code;
            		resourcesMap=_resourcesMap;
            	}
            }
        };
        thread.start();
        
	}
	
	/**
	 * Maps each absolute path to lastModified in milliseconds. A resource that is not a file on
	 * disk (getFile throws FileNotFoundException) is skipped. Null or empty input gives an empty
	 * map.
	 */
	private static Map<String,Long> toResourceMap(Resource[] resources) throws IOException{
		Map<String,Long> map=new HashMap<String,Long>();
		if(resources!=null&&resources.length>0){
			for(Resource resource:resources){
            		File file=null;
            		try{
            			file=resource.getFile();
            		}catch(FileNotFoundException e){
            			continue;
            		}
            		map.put(file.getAbsolutePath(), file.lastModified());
            	}
		}
		return map;
	}
	
	/** 
	 * 监听文件修改发动
	 * @param url 文件地址
	 */
	protected abstract void modification(String url);
	
	/** 
	 * 监听文件删除发动
	 * @param url 文件地址
	 */
	protected abstract void remove(String url);
	
	/** 
	 * 监听文件新增加发动
	 * @param url 文件地址
	 */
	protected abstract void newadd(String url);
	public Resource[] getResources() {
		return resources;
	}
}
