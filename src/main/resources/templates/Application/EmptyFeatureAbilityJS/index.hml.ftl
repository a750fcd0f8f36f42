<div class="container">
    <text class="title">${appTitle}</text>
</div>
