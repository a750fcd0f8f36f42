// Plain stand-in for the maker's page server of the visual config.json editor (not part of this project's code):
// node server/index.js PORT SERVE_DIR serves the files of SERVE_DIR on http://localhost:PORT/.
const http = require('http');
const fs = require('fs');
const path = require('path');

const port = parseInt(process.argv[2], 10);
const root = path.resolve(process.argv[3] || 'public');
const types = {'.html': 'text/html', '.js': 'text/javascript', '.css': 'text/css', '.json': 'application/json'};

http.createServer((request, response) => {
  const name = decodeURIComponent(new URL(request.url, 'http://localhost').pathname);
  const file = path.join(root, name === '/' ? 'index.html' : name);
  if (!file.startsWith(root)) {
    response.writeHead(403);
    response.end();
    return;
  }
  fs.readFile(file, (error, data) => {
    if (error) {
      response.writeHead(404);
      response.end('not found');
      return;
    }
    response.writeHead(200, {'Content-Type': types[path.extname(file)] || 'application/octet-stream'});
    response.end(data);
  });
}).listen(port, '127.0.0.1', () => console.log('config json static file server listening on ' + port));
