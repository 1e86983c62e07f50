// 判断浏览器能否运行 treeMenu.js 的折叠与高亮；不能时树按服务器画出的样子全部展开显示
var treeBrowserSupported = !!(document.querySelectorAll && window.addEventListener && window.sessionStorage);
