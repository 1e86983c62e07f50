/*
 * Rewrites a SQL SELECT so that rows of one business table are limited to a permitted set of
 * codes. buildSQL parses the template into a syntax tree, then the table-level buildWhereClause
 * walks the FROM list of the first query and of each query in its union chain, recursing into FROM
 * subqueries. For each item naming the business table it builds an IN or NOT IN test on the
 * permission column and either merges it into a matching value list or ANDs it on. The translator
 * then turns the changed tree back into SQL.
 */
package com.dortavel.security.util;

import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.collections.AST;

import com.cownew.cownewsql.ast.SQLAstBuilder;
import com.cownew.cownewsql.ast.node.SQLBaseAST;
import com.cownew.cownewsql.ast.node.enumdef.BinaryOprtTypeEnum;
import com.cownew.cownewsql.ast.node.expr.SqlBinaryOpExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlIdentifierExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlInExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlIntExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlListExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlQueryExprAST;
import com.cownew.cownewsql.ast.node.item.SqlSubQueryTableItemAST;
import com.cownew.cownewsql.ast.node.item.SqlTableItemAST;
import com.cownew.cownewsql.ast.node.stmt.SqlSelectStmtAST;
import com.cownew.cownewsql.ast.node.stmt.SqlStatementsAST;
import com.cownew.cownewsql.ast.node.stmt.SqlStmtBaseAST;
import com.cownew.cownewsql.imsql.ISQLTranslator;
import com.cownew.cownewsql.imsql.common.TranslateException;
import com.cownew.cownewsql.imsql.dialect.Oracle9iTranslator;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *  SQL构造者
 */
public class SqlBuilder 
{    
	/**
	 * Turns the changed syntax tree back into SQL text; it is Oracle9iTranslator unless another
	 * one is passed in or set. It may be null until buildSQL needs it, and buildSQL then fails.
	 */
	private ISQLTranslator sqlTranslator;
    
	public SqlBuilder()
	{
		sqlTranslator = new Oracle9iTranslator();
	}
	
	public SqlBuilder(ISQLTranslator sqlTranslator)
	{
		
		this.sqlTranslator=sqlTranslator;
	}
	
	public ISQLTranslator getSqlTranslator()
	{
		return sqlTranslator;
	}

	public void setSqlTranslator(ISQLTranslator sqlTranslator)
	{
		this.sqlTranslator = sqlTranslator;
	}

	/**
	 * 构造SQL语句
	 * @param stdSQL   SQL模版,SQL模版(需提供数据库表名、数据权限字段名称)
	 * @param bizTableName
	 * @param   columnCode：数据权限字段名称(数据权限字段的列名)
	 * @param   brCodesMap:数据权限范围
	 */
	public String buildSQL(String stdSQL, String bizTableName, String columnCode,HashMap brCodesMap) throws GeneralFailureException
	{		
		// An empty template is returned as it is, before the other arguments are checked.
		if(TextUtil.isEmpty(stdSQL))
		{
			return stdSQL;
		}
		// bizTableName is not checked here. If it is empty, no FROM item matches, and the SQL is
		// translated without any added condition.
		if((TextUtil.isEmpty(columnCode))||(brCodesMap==null)||(brCodesMap.isEmpty()))
		{
			throw new GeneralFailureException("处理SQL出错，参数（表名、字段名称、权限数据范围）不能为空！");
		}
		
		SqlStatementsAST sqlStatementsAST = null;
		
        try
        {
        	sqlStatementsAST = SQLAstBuilder.getStatementsAST(stdSQL);
        }
        catch (RecognitionException ex)
        {
            throw new GeneralFailureException("处理SQL出错，识别SQL语句异常！", ex);
        }
        catch (TokenStreamException ex)
        {
            throw new GeneralFailureException("处理SQL出错，标记流异常！", ex);
        }     

		List stmtList = sqlStatementsAST.getChildASTList();		
      
		SqlStmtBaseAST  stmtAST;
		SqlSelectStmtAST   selectStmtAST;
		SqlQueryExprAST subQuery;
		// A template that parses to no statements is returned unchanged. Only the first statement
		// is rewritten, and it is handled as a SELECT.
		if((stmtList != null) && (! stmtList.isEmpty()))
		{
			stmtAST = (SqlStmtBaseAST)stmtList.get(0);
			
			//select语句
			selectStmtAST  = (SqlSelectStmtAST)stmtAST;
			
			subQuery = selectStmtAST.getSubQuery();
			
			try
			{
				buildWhereClause(subQuery,bizTableName,columnCode,brCodesMap);
			}
			catch (TranslateException ex)
			{
				throw new GeneralFailureException("处理SQL出错，编译SQL异常！",ex);
			}	

			//多个查询union查询	
			SqlQueryExprAST unionSqlQueryExprAST= subQuery.getUnionSqlQueryExprAST();
			
			// Every query of the union chain after the first one is handled in turn.
			while(unionSqlQueryExprAST != null) 
			{
				try
				{
					buildWhereClause(unionSqlQueryExprAST,bizTableName,columnCode,brCodesMap);
				}
				catch (TranslateException ex)
				{
					throw new GeneralFailureException("处理SQL出错，编译SQL异常！",ex);
				}
				unionSqlQueryExprAST = unionSqlQueryExprAST.getUnionSqlQueryExprAST();
			}
			
			// This is checked only after the tree has been changed, so a missing translator ends
			// in an exception and no SQL is returned.
			if(sqlTranslator==null)
			{
				throw new GeneralFailureException("处理SQL出错，SQL（结构化查询语言）翻译器不能为空！");
			}
			
			try
			{
				// The result replaces stdSQL, so the method returns the translated text of the
				// rewritten query.
				stdSQL=sqlTranslator.translateExpr(subQuery);
			}
			catch (TranslateException ex)
			{
				throw new GeneralFailureException("处理SQL出错，编译SQL异常！",ex);
			}
		}
		return stdSQL;
	}

	/**
	* 构造WHERE子句(递归处理FROM子语句：FROM子语句后可能跟表或子查询)
	* @param subQuery
	* @param bizTableName 要处理的表名 
	*/
	private void buildWhereClause(SqlQueryExprAST  subQuery,String bizTableName,String columnCode,HashMap brCodesMap) throws TranslateException
	{		
	  	/* 业务处理：若表TABLE（或别名ALIAS）是业务表的，重新加上WHERE条件；
	   * 若表TABLE不是业务表，则可能是数据字典维表，不需要重新加上WHERE条件
	   */
	  	List tableSourceList = subQuery.getTableSourceList();
	
		//SqlSubQueryTableItemAST     子查询
	  	//SqlTableItemAST               表项
	  	for(int i =0; i< tableSourceList.size(); i++)
	  	{
	  		Object o = tableSourceList.get(i);
		  	//表项(SqlTableItemAST：可能是表或是视图)
	  		//子查询(SqlSubQueryTableItemAST:查询)
			if(o instanceof  SqlTableItemAST)
			{	
				// Each matching item is applied to the WHERE clause as already changed by earlier
				// items of the same FROM list, with that item's alias qualifying the column.
				SqlTableItemAST   sqlTableItemAST = (SqlTableItemAST)o;
				String tableName = sqlTableItemAST.getTable();
				String alias= sqlTableItemAST.getAlias();
	
				// String.equals makes the match exact and case-sensitive; a table or view under
				// any other name is skipped.
				if((TextUtil.isEmpty(bizTableName))||(!bizTableName.equals(tableName)))
				{
					continue;
				}
				
				//构造WHERE条件子句
				SqlBinaryOpExprAST sqlBinaryOpExprAST = buildWhereClause((SqlExprAST)subQuery.getWhereClause(),alias,columnCode,brCodesMap);
				
				//设置WHERE子句
				subQuery.setWhereClause(sqlBinaryOpExprAST);
			}
			else if(o instanceof  SqlSubQueryTableItemAST)
			{	
	    	    SqlSubQueryTableItemAST     sqlSubQueryTableItemAST = (SqlSubQueryTableItemAST)o;
	    	    // The subquery and each query in its union chain get the same arguments, so the
	    	    // condition reaches the business table at any nesting depth.
	    	    SqlQueryExprAST subSubQuery = sqlSubQueryTableItemAST.getSubQuery();
	    	  //递归处理
				for(; subSubQuery != null; subSubQuery = subSubQuery.getUnionSqlQueryExprAST())
				buildWhereClause(subSubQuery,bizTableName,columnCode,brCodesMap);
			}	    	
	  	}
	}
	
	/**
	 * 构造WHERE字语句
	 * @param alias
	 * @param columnCode
	 * @param brCodesMap
	 * @return
	 * @throws TranslateException 
	 */
	private SqlBinaryOpExprAST buildWhereClause(SqlExprAST whereClause,String  alias,String columnCode,HashMap brCodesMap) throws TranslateException
	{	
		SqlInExprAST      sqlInExprAST = buildSqlInExprAST(alias,columnCode,brCodesMap);
		if(whereClause!=null)
		{
			// When the merge succeeds, the existing clause has been changed in place and is
			// returned as the WHERE clause, so no AND node is added.
			boolean isRebuilded = rebuildWhereClause(whereClause,sqlInExprAST);
			if(isRebuilded==true)
			{
				return (SqlBinaryOpExprAST)whereClause;
			}
			
			
			// Otherwise the result is (existing clause) AND (new test). For example, WHERE a = 1
			// on a table with alias t becomes a = 1 AND t.code IN ('A','B').
			AST  sqlBaseAST = new SQLBaseAST();			
			SqlBinaryOpExprAST   sqlBinaryOpExprAST = new SqlBinaryOpExprAST(sqlBaseAST);
			
			//设置AND
			sqlBinaryOpExprAST.setOperator(BinaryOprtTypeEnum.AND);				
			sqlBinaryOpExprAST.setLeftExpr(whereClause);
			sqlBinaryOpExprAST.setRightExpr(sqlInExprAST);
			return sqlBinaryOpExprAST;
		}
		else
		{
			// With no WHERE clause, the IN or NOT IN test alone becomes the clause.
			return sqlInExprAST;
		}
		
		
		
	}
	

	/**
	 * IN关键字会被解析为:sqlInExprAST.
	 * AND条件递归处理其子条件;同一字段上已有同类IN条件时,合并其取值列表.
	 * @param whereClause
	 * @param sqlInExprAST
	 * @return 是否已合并到原有WHERE条件中
	 */
	private boolean rebuildWhereClause(SqlExprAST whereClause,SqlInExprAST sqlInExprAST)  
	{	
		if(whereClause!=null)
		{ 
			BinaryOprtTypeEnum inOperator = sqlInExprAST.getOperator();
			// The node's token type is mapped to an operator so that AND, IN and NOT IN nodes can
			// be told apart.
			BinaryOprtTypeEnum whereClauseOperator  = BinaryOprtTypeEnum.getEnum(whereClause.getType());
			// AND nodes are searched depth-first, and the search stops at the first child
			// that takes the merge.
			if(BinaryOprtTypeEnum.AND.equals(whereClauseOperator))
			{
				List childASTList = whereClause.getChildASTList();
				if((childASTList != null) && (!childASTList.isEmpty()))
				{
					for (int i = 0; i < childASTList.size(); i++)
					{
						SQLBaseAST       sqlBaseAST        = (SQLBaseAST)childASTList.get(i);
						boolean flag = rebuildWhereClause((SqlExprAST)sqlBaseAST,sqlInExprAST);
						if(flag==true)
						{
							return true;
						}
					}				
					return false;
					
				}
				else
				{
					return false;
				}
			}
			else  if(inOperator.equals(whereClauseOperator))
			{
				SqlInExprAST whereClauseClone = (SqlInExprAST)whereClause;

				SqlExprAST whereClauseleftExpr = whereClauseClone.getLeftExpr();
				SqlExprAST sqlInleftExpr = sqlInExprAST.getLeftExpr();

				LogUtil.info(whereClauseleftExpr.getText());
				LogUtil.info(sqlInleftExpr.getText());
				// The columns must match by their text, and the existing right side must be a
				// value list. Otherwise false lets the caller AND the new test on.
				if(whereClauseleftExpr.getText().equals(sqlInleftExpr.getText())&&(whereClauseClone.getRightExpr() instanceof SqlListExprAST))
				{
					SqlListExprAST sqlListExprAST = (SqlListExprAST)sqlInExprAST.getRightExpr();
					List ls = new ArrayList();
					//已加入的取值文本,用于去重
					List addedValues = new ArrayList();
					//取出where里的参数
					SqlListExprAST sqlListExprAST4where = (SqlListExprAST)whereClauseClone.getRightExpr();
					List list4where = sqlListExprAST4where.getList();
					
					//取出In的参数
					List list4In = sqlListExprAST.getList();
					
					String prefix = "'";
					String suffix="'";
					// list4new starts as list4where; for IN it is replaced by the narrowed copy,
					// otherwise the in-place changes below are what the loop reads.
					List list4new = list4where;
					if(BinaryOprtTypeEnum.IN.equals(inOperator))
					{
						// The narrowing works on a copy, so when the two lists share no value the
						// original list is left as it was. False then makes the caller add the new
						// test with AND. Example: dept IN ('A','B') merged with IN ('B','C')
						// becomes dept IN ('B').
						List retained = new ArrayList(list4where);
						retainAll(retained,list4In,prefix,suffix);
						if(retained.isEmpty())
						{
							return false;
						}
						list4new = retained;
					}
					else if(BinaryOprtTypeEnum.NOT_IN.equals(inOperator))
					{
						// For NOT IN, the lists are joined in place on the existing list, which
						// list4new still refers to. Duplicates are dropped below, so NOT IN
						// ('A','B') with NOT IN ('B','C') becomes NOT IN ('A','B','C').
						list4where.addAll(list4In);
					}
					
					
					// Each value is rebuilt as quoted text, with single quotes added unless both
					// are already there. A text that has already been added is skipped, which
					// removes duplicates.
					for(int i=0;i<list4new.size();i++)
					{
						SQLBaseAST sqlBaseAST = (SQLBaseAST)list4new.get(i);
						String str = sqlBaseAST.toString().trim();						
						if((!str.startsWith(prefix))||(!str.endsWith(suffix)))
						{
							StringBuffer strBuffer = new StringBuffer(prefix);
						    strBuffer.append(str);
						    strBuffer.append(suffix);
						    str = strBuffer.toString();
						}
						if(!addedValues.contains(str))
						{
							addedValues.add(str);
							SqlIdentifierExprAST sqlIdentifierExprAST= new SqlIdentifierExprAST(str);
							ls.add(sqlIdentifierExprAST);	
						}
					}
					SqlListExprAST sqlListExprAST4new = new SqlListExprAST();					
					sqlListExprAST4new.setList(ls);
					// The old value list is replaced by a new list node holding the rebuilt
					// values.
					whereClauseClone.setRightExpr(sqlListExprAST4new);
					
					return true;
				}

				else
				{
					return false;
				}
			}
			else
			{
				LogUtil.info("未知WHERE条件格式!");
				return false;
			}
		}
		else
		{
			LogUtil.info("WHERE条件为空!");
			return false;
		}
		
	}
	
	
	
	/**
	 * Removes from the first collection each element whose text matches no element of the second;
	 * null elements are kept. An integer literal is wrapped in single quotes before the
	 * comparison, because the permission values are built as quoted text.
	 */
	private void retainAll(Collection  list4where ,Collection list4In,String prefix,String suffix)
	{
		for (Iterator e=list4where.iterator(); e.hasNext(); )
		{
			boolean removeAble = true;
			Object object = e.next();
			if(object!=null)
			{
				String object2Str = object.toString();
				
				if(object instanceof SqlIntExprAST)
				{
					StringBuffer strBuffer = new StringBuffer(prefix);
					strBuffer.append(object2Str);
					strBuffer.append(suffix);
					object2Str = strBuffer.toString();
				}
				
				for (Iterator it=list4In.iterator(); it.hasNext(); )
				{
					Object objectIn = it.next();
					if(objectIn!=null)
					{
						String objectIn2Str = objectIn.toString();
						
						// The comparison is by toString text, not by node identity.
						if(objectIn2Str.equals(object2Str))
						{
							removeAble = false;
							break;
						}
					}
				}
			}
			else
			{
				removeAble = false;
			}
			
			if(removeAble==true)
			{
				e.remove();
			}
			
		}
		
	}
	
	/**
	 * 构造SqlIn查询
	 * @param alias
	 * @param columnCode
	 * @param brCodesMap
	 * @return
	 * @throws TranslateException 
	 */
	private SqlInExprAST buildSqlInExprAST(String  alias,String columnCode,HashMap brCodesMap) throws TranslateException
	{		
	
		List albeList = null;
		List disableList = null;
		Object ableObject = brCodesMap.get("ABLE");
		Object disableObject = brCodesMap.get("DISABLE");
		// ABLE wins over DISABLE. DISABLE is read only when ABLE is not a List.
		if(ableObject instanceof List)
		{
			albeList = (List)ableObject;
		}
		else if(disableObject instanceof List)
		{
			disableList = (List)disableObject;
		}
		else
		{
			throw new TranslateException("处理SQL出错，不合法的权限数据范围！");
		}
		
		List ls4buildWhereClause = null;
	    AST  sqlBaseAST = new SQLBaseAST();
	    SqlInExprAST              sqlInExprAST = new SqlInExprAST(sqlBaseAST);
	    // An empty ABLE list is not replaced by DISABLE, because DISABLE is read only when ABLE is
	    // not a List. That case ends in the exception below.
	    if((albeList!=null)&&(!albeList.isEmpty()))
    	{
	    	ls4buildWhereClause = albeList;
    		sqlInExprAST.setOperator(BinaryOprtTypeEnum.IN);
	    }
	    else if ((disableList!=null)&&(!disableList.isEmpty())) 
    	{
    		ls4buildWhereClause = disableList;
    		sqlInExprAST.setOperator(BinaryOprtTypeEnum.NOT_IN);
    		
    	}
	    else
	    {	
	    	throw new TranslateException("处理SQL出错，不合法的权限数据范围！");
	    }
	    
	    SqlIdentifierExprAST sqlIdentifierExprAST = null;
	    // Without an alias the test is on the bare column name. With an alias, the left side is an
	    // alias.column node such as t.code.
	    if (TextUtil.isEmpty(alias))
	    {				
		    //构造WHERE IN左端
		    sqlIdentifierExprAST = new SqlIdentifierExprAST(columnCode);
		    sqlInExprAST.setLeftExpr(sqlIdentifierExprAST);
	    }
	    else
	    {
	        AST sqlBaseAST1 = new SQLBaseAST();
	        SqlBinaryOpExprAST  sqlBinaryOpExprAST2 = new SqlBinaryOpExprAST(sqlBaseAST1);
	        //点.
	        sqlBinaryOpExprAST2.setType(138);
	        sqlBinaryOpExprAST2.setLeftExpr(new  SqlIdentifierExprAST(alias));
	        sqlBinaryOpExprAST2.setRightExpr(new  SqlIdentifierExprAST(columnCode));
	        sqlInExprAST.setLeftExpr(sqlBinaryOpExprAST2);
	    }
	    
	    //构造WHERE IN右端(取值列表)
	    List sqlIdentifierExprASTList = new ArrayList();
	    for(int i=0;i<ls4buildWhereClause.size();i++)
	    {
	    	// Each permitted code becomes a quoted literal by string concatenation, so a code of
	    	// 101 becomes '101'. The merge in rebuildWhereClause relies on this quoting.
	    	sqlIdentifierExprASTList.add(new  SqlIdentifierExprAST("'"+ls4buildWhereClause.get(i)+"'"));
		}
	    
	    SqlListExprAST             sqlListExprAST = new SqlListExprAST();
	    sqlListExprAST.setList(sqlIdentifierExprASTList);
	    sqlInExprAST.setRightExpr(sqlListExprAST);
	    return sqlInExprAST;
	}
	
}
