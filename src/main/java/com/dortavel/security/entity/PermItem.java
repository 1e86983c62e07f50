/*
 * Parses a permission expression made of permission names joined by and/or with brackets, and
 * tests it against a list of granted names. The constructor turns the text into an OR list whose
 * members are AND lists; each AND member is either a name or a nested PermItem built from one
 * bracketed group, so brackets are handled by recursion. checkPermission walks the same structure,
 * and toString rebuilds it with every level in brackets.
 */
package com.dortavel.security.entity;

import com.dortavel.commons.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PermItem{
	/**
	 * Outer list holds the alternatives; each element is a List whose members must all hold.
	 */
	private List itemOr = new ArrayList();
	public PermItem(String perm){
		//替换掉名词与操作符之间的空格
		perm = TextUtil.replaceIgnoreCase(perm, " and ", "&");
		perm = TextUtil.replaceIgnoreCase(perm, ")and ", ")&");
		perm = TextUtil.replaceIgnoreCase(perm, " and(", "&(");
		perm = TextUtil.replaceIgnoreCase(perm, ")and(", ")&(");
		perm = TextUtil.replaceIgnoreCase(perm, " or ", "|");
		perm = TextUtil.replaceIgnoreCase(perm, ")or ", ")|");
		perm = TextUtil.replaceIgnoreCase(perm, " or(", "|(");
		perm = TextUtil.replaceIgnoreCase(perm, ")or(", ")|(");
		
		String formatPerm="";
		HashMap permStr = new HashMap();
		int no = 1;
		
		// Example: "a and (b or c)" has become "a&(b|c)"; the group is cut out and stored under
		// key "1" as "b|c", and formatPerm becomes "a&(1)".
		int pos = perm.indexOf("(");
		//判断存在的分组符号，并把后括号到前括号的中间的子串放入map，并记录编号
		while (pos != -1 ){//如果有"("，循环查找
			formatPerm = formatPerm + perm.substring(0,pos);
			perm = perm.substring(pos+1);
			
			// Starts at 1 for the bracket just removed, so inner pairs raise and lower the count
			// and only the matching closing bracket brings it to 0.
			int count = 1;
			for(int i = 0 ; i <perm.length() ; i++){
				if("(".equals(perm.substring(i,i+1))){
					count++;//出现一个"("，计数器加1
				}else if(")".equals(perm.substring(i,i+1))){
					count--;//出现一个")"，计数器减1
				}

				if(count == 0){//找到一组完整的括号，计数器为0

					//把字符串"("保存到替代字符串变量中，“1,2,3,..”代表了存入map时的key
					formatPerm = formatPerm + "("+no +")";
					
					//把分组括号中的内容存入map保存
					permStr.put(no+"", perm.substring(0,i));
					no++;
					
					perm = perm.substring(i+1);
					break;
				}
			}
			
			pos = perm.indexOf("(");
		}
		//把余下的字符串放回去
		formatPerm = formatPerm + perm;
		List or = new ArrayList();
		
		// Splitting on | before & makes & bind tighter: "a&b|c" gives the alternatives "a&b" and
		// "c".
		pos = formatPerm.indexOf("|");
		//根据"|"将分组字符串拆分成list
		while (pos != -1 ){//如果有"|"，循环查找
			or.add( formatPerm.substring(0,pos));
			formatPerm = formatPerm.substring(pos+1);
			
			pos = formatPerm.indexOf("|");
		}
		or.add(formatPerm);
		
		for(int i = 0 ; i < or.size(); i++){
			String tmp = (String) or.get(i);
			List and = new ArrayList();
			
			pos = tmp.indexOf("&");
			//根据"&"将"|"的子字符串拆分成list
			while (pos != -1 ){//如果有"&"，循环查找
				and.add(tmp.substring(0,pos));
				tmp = tmp.substring(pos+1);
				
				pos = tmp.indexOf("&");
			}
			and.add(tmp);
			//遍历and list中的"1,2,3,..."字符串
			for(int j = 0 ; j < and.size(); j++){
				String tmp2 = (String) and.get(j);
				// A member such as "(1)" is a placeholder; the number between its brackets is the
				// map key, and the stored group text is parsed by a new PermItem.
				if(tmp2.startsWith("(")){
					//把记录的"1,2,3,..."替换为存入map中的字符串，再建一个PermItem递归到下一层来处理
					and.remove(j);
					and.add(j,new PermItem((String)permStr.get(tmp2.substring(1,tmp2.length()-1))));
				}
			}
			itemOr.add(and);
		}
	}
	
    /**
     * Returns true at the first AND list whose members are all granted; names are trimmed before
     * lookup, so spaces left beside & or | do not matter. For "a&(b|c)" with grants [a, c], a is
     * found, the nested item fails on b but passes on c, so the result is true.
     */
    public boolean checkPermission(List grantPermList) throws Exception{

    	if (itemOr == null || itemOr.size()==0){
    		return true;
    	}
    	boolean result = false;
		for(int i = 0 ; i < itemOr.size(); i++){

			boolean itemResult = true;
			List itemAnd = (List)itemOr.get(i);
			for(int j = 0 ; j<itemAnd.size(); j++){
				Object item = itemAnd.get(j);
				if(item instanceof String){
					if (!grantPermList.contains(((String)item).trim())){
						//如果存在字符串则用list判断
						itemResult = false;
						break;
					}
				}else if(item instanceof PermItem){
					if(((PermItem)item).checkPermission(grantPermList) == false){
						itemResult = false;
						break;
					}
				}
			}
			if(itemResult){
				result = true;
				break;
			}
		}
		return result;
    }
    /**
     * For "a&(b|c)" this gives "((a&((b)|(c))))".
     */
    public String toString(){
        String result = "(";
    	for(int i = 0 ; i < itemOr.size(); i++){
    		if(i>0) result += "|";
    		result += "(";
    		List itemAnd = (List)itemOr.get(i);
			for(int j = 0 ; j<itemAnd.size(); j++){
				if(j>0) result += "&";
				Object item = itemAnd.get(j);
				if(item instanceof String) {
				    result += ((String)item);
				}else if(item instanceof PermItem) result += (PermItem)item;
				else result += item;
			}
            result += ")";
    	}
        result += ")";
        return result;
    }
}
